// Stand-in for kareluo's popup menu: one entry of a menu, known by its title.
package me.kareluo.ui;

/**
 * A menu entry.
 */
public class OptionMenu {

    private String title;

    public OptionMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
