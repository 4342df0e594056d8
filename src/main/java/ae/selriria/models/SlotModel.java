/*
 * Pairs a DateTime slot with the ImageView that draws it and a slot type. It also keeps an isDrawn
 * flag, which is set whenever a type is assigned.
 */
package ae.selriria.models;

import ae.selriria.utils.Slot;

import android.widget.ImageView;

import org.joda.time.DateTime;

public class SlotModel {

    public DateTime dateTime;

    public boolean isDrawn = false;
    public Slot.SlotType slotType;

    public ImageView slot;


    public SlotModel(DateTime dt){

        dateTime = dt;
    }

    /**
     * Replaces only the view. It leaves slotType and isDrawn unchanged.
     */
    public void setSlot(ImageView img) {
        slot = img;
    }
    /**
     * Sets the type and the view together and marks the slot drawn.
     */
    public void setSlot(ImageView img, Slot.SlotType _slotType){
        slotType = _slotType;
        slot = img;
        setDrawn(true);
    }

    public boolean isDrawn() {
        return isDrawn;
    }

    public void setDrawn(boolean drawn) {
        isDrawn = drawn;
    }

    public Slot.SlotType getSlotType() {
        return slotType;
    }

    /**
     * Assigning a type, even null, also marks the slot drawn.
     */
    public void setSlotType(Slot.SlotType slotType) {
        this.slotType = slotType;
        setDrawn(true);
    }
}
