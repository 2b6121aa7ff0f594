/*
 * Immutable event object that carries one integer tab flag to its receiver.
 */
package mirenia.haozi.com.mirenia.eventbus;

public class ChangeTabEvent {
    public int getTabFlag() {
        return tabFlag;
    }

    private int tabFlag;

    public ChangeTabEvent(int tabFlag) {
        this.tabFlag=tabFlag;
    }
}
