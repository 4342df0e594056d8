/*
 * Menu entry for the account screen, with a flag that decides whether it may show an
 * unread-notification marker.
 */
package ae.selriria.models;

import ae.selriria.App;

import android.view.View;

public class MyAccountMenu{
    public String MenuName;

    public boolean shouldShowNotification;
    public MyAccountMenu(String menuName, boolean shouldShowNotif){
        MenuName = menuName;
        shouldShowNotification = shouldShowNotif;
    }

    /**
     * Gives VISIBLE only when the flag is set and App.getUnreadNotification() is above 0. The
     * count is read on every call.
     */
    public int getNotificationVisibility(){

        return shouldShowNotification && App.getUnreadNotification() > 0 ? View.VISIBLE:View.GONE;
    }
}
