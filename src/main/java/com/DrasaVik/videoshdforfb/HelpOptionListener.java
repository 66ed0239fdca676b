/*
 * Callback for both help dialogs, receiving the view id of the pressed button (R.id.exit).
 */
package com.DrasaVik.videoshdforfb;

public interface HelpOptionListener {
    void onHelpOptionSelected(int option);
}
