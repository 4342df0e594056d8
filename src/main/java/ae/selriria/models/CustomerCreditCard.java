/*
 * Wraps a stored payment card for list display. It masks the card number, picks a tick icon or a
 * card-brand image through card.io, and gives View visibility values for a radio button and a
 * selection marker. A CustomerDriverCreditCardUno of -1 marks a special entry: its number is shown
 * unmasked, it gets the tick and a blank image, and neither control is ever shown for it.
 */
package ae.selriria.models;

import ae.selriria.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import io.card.payment.CreditCard;

public class CustomerCreditCard{
	
    public int CustomerDriverCreditCardUno;
	public String CreditCardNo;
	public String NameOnCard;
	public String ExpiryMonth;
	public String ExpiryYear;
	public int CVV;

	/**
	 * Keeps the last four characters and puts a star in place of each earlier one, so
	 * 1234567812345678 becomes twelve stars and then 5678. Four or fewer characters come back
	 * unchanged because the loop never runs.
	 */
	public String getStarredCreditCardNo(){

        String cNo = "";
        try{
            if ( CustomerDriverCreditCardUno == -1 )
                cNo = CreditCardNo;
            else {
                String StarredCreditCardNo = "";
                if (CreditCardNo.length() >  4 )
                    StarredCreditCardNo = CreditCardNo.substring(CreditCardNo.length() - 4 );
                else
                    StarredCreditCardNo = CreditCardNo;

                for ( int i = 0; i < ( CreditCardNo.length() - 4 ); i ++ )
                    cNo = cNo + "*";
                cNo = cNo + StarredCreditCardNo;
            }
        }catch (Exception e){
            // A null CreditCardNo makes length() throw, so the method then returns null.
            cNo = null;
        }
        return cNo;
    }

    public int getIcon(){
        int icon = 0;
        if ( CustomerDriverCreditCardUno == -1 )
            icon = R.drawable.ic_action_tick;
        return icon;
    }

    @SuppressWarnings("deprecation")
	public CreditCard getCreditCardType(Context ctx){
        CreditCard creditCard = new CreditCard();
        creditCard.cardNumber = CreditCardNo;
        return creditCard;
    }

    @SuppressWarnings("deprecation")
	public Bitmap getBitmap(Context ctx){
        Bitmap bitmap = null;
        if ( CustomerDriverCreditCardUno == -1 )
            bitmap = Bitmap.createBitmap( 10, 10, Bitmap.Config.ARGB_8888 );
        else {
            CreditCard creditCard = this.getCreditCardType(ctx);
            bitmap = creditCard.getCardType().imageBitmap(ctx);
        }
        return bitmap;
    }

    /**
     * The Uno argument is not read, so visibility depends only on whether this card is the -1
     * entry.
     */
    public int getRadiBtnVis(int Uno){
        int rbVis = View.GONE;
        if ( CustomerDriverCreditCardUno != -1 )
            rbVis = View.VISIBLE;
        return rbVis;
    }

    public int getVis(int Uno){
        int visible = View.GONE;
        if ( CustomerDriverCreditCardUno != -1 ) {
            // Visible only for the card whose number equals Uno, so card 7 with Uno 7 is shown.
            // The -1 entry stays hidden even when Uno is -1.
            if ( CustomerDriverCreditCardUno == Uno )
                visible = View.VISIBLE;
        }
        return visible;
    }
}
