/*
 * Holds one menu row: icon resource, title, selection flag and count.
 */
package ae.selriria.utils;

import android.view.View;

public class MenuModel {
    public int imageResId;
    public String title;
    public boolean isSelected;
    public int count = 0;

    public MenuModel(int imageResId, String title, boolean isSelected, int count) {
        this.imageResId = imageResId;
        this.title = title;
        this.isSelected = isSelected;
        this.count = count;
    }

    public int getCurrentImage() {
        return this.imageResId;
    }

    /**
     * Zero hides the count's view but keeps its space; any other value, negatives included, shows
     * it.
     */
    public int isVisibleCount() {
        return count == 0 ? View.INVISIBLE : View.VISIBLE;
    }
}
