package ae.selriria.utils;

import ae.selriria.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Listens for incoming SMS and passes the body of a verification SMS to the verification screens,
 * which register for Constants.FILTER_SMS with the LocalBroadcastManager, so only this app reaches them,
 * and strip the prefix themselves.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getMessagesFromIntent exists from API 19 on.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0)
            return;

        // A long SMS arrives in several parts.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            // Parts with no body are skipped; appending a null String would add the text "null".
            if (message != null && message.getMessageBody() != null)
                body.append(message.getMessageBody());
        }

        String smsBody = body.toString();
        // Only a body starting with the verification prefix is passed on, and it is passed whole,
        // prefix included.
        if (smsBody.startsWith(context.getString(R.string.sms_text_user_verify))) {
            // A local broadcast reaches only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.FILTER_SMS).putExtra(Constants.SMS_CODE_KEY, smsBody));
        }
    }
}
