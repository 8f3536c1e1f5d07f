// Stand-in for android-spinnerwheel: the listener told when a wheel's current item changes.
package antistatic.spinnerwheel;

/**
 * Told by a wheel when its current item changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue index of the item shown before
     * @param newValue index of the item shown now
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
