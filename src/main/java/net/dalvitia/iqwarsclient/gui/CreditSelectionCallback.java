/*
 * Receives the chosen credit type, or null when the user cancels.
 */
package net.dalvitia.iqwarsclient.gui;

import net.dalvitia.iqwarsclient.model.CreditType;

public interface CreditSelectionCallback {
    void selected(CreditType type);
}
