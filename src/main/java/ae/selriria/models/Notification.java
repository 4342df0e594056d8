/*
 * Notification record whose entry time is reformatted for display.
 */
package ae.selriria.models;

import ae.selriria.App;

import org.joda.time.DateTime;

public class Notification {
    public String NotificationType;
    public String Description;
    public boolean IsRead;
    public long AgreementId;
    public String EnteredOn;

    /**
     * Parses EnteredOn with App's date-time formatter and prints it in the month-text-with-time
     * format. Joda throws IllegalArgumentException on text it cannot parse.
     */
    public String getEnteredOn(){

        DateTime dt = App.getDateTimeFmt().parseDateTime(EnteredOn);
        return App.getDateFmtInMonthTextWithTime().print(dt);
    }
}
