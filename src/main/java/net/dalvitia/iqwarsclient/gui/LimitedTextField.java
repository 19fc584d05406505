package net.dalvitia.iqwarsclient.gui;

import javafx.scene.control.TextField;

/**
 * A text field that refuses typed or pasted text beyond its maximum length.
 */
public class LimitedTextField extends TextField {

    private int maxLength = Integer.MAX_VALUE;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void replaceText(int start, int end, String text) {
        if (getLength() - (end - start) + text.length() <= maxLength) {
            super.replaceText(start, end, text);
        }
    }

    @Override
    public void replaceSelection(String text) {
        replaceText(getSelection().getStart(), getSelection().getEnd(), text);
    }
}
