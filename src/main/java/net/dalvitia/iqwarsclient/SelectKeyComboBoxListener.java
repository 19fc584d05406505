/*
 * Matching ignores case and runs cyclically past the current selection, so pressing one letter
 * repeatedly steps through each item starting with it.
 */
package net.dalvitia.iqwarsclient;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyEvent;

/**
 * Type-ahead for a long combo box: typing a letter selects, and scrolls to, the next item that
 * starts with it.
 */
public class SelectKeyComboBoxListener {

    private final ComboBox<String> comboBox;

    public SelectKeyComboBoxListener(ComboBox<String> comboBox) {
        this.comboBox = comboBox;
        comboBox.addEventHandler(KeyEvent.KEY_RELEASED, this::select);
    }

    private void select(KeyEvent event) {
        String letter = event.getText().toLowerCase();
        int size = comboBox.getItems().size();
        // Keys without text, and empty lists, stop here; this also keeps the modulo below from
        // dividing by zero.
        if (letter.isEmpty() || size == 0) {
            return;
        }
        int current = comboBox.getSelectionModel().getSelectedIndex();
        for (int i = 1; i <= size; i++) {
            // With four items and index 2 selected, indexes 3, 0, 1, 2 are tried; with no
            // selection current is -1, so the search starts at 0.
            int index = (current + i) % size;
            if (comboBox.getItems().get(index).toLowerCase().startsWith(letter)) {
                comboBox.getSelectionModel().select(index);
                if (comboBox.getSkin() instanceof ComboBoxListViewSkin) {
                    ((ListView<?>) ((ComboBoxListViewSkin<?>) comboBox.getSkin()).getPopupContent()).scrollTo(index);
                }
                return;
            }
        }
    }
}
