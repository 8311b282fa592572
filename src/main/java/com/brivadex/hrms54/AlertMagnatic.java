/*
 * Callbacks for a dialog's positive and negative button clicks.
 */
package com.brivadex.hrms54;

import android.content.DialogInterface;

public interface AlertMagnatic {

    public void PositiveMethod(DialogInterface dialog, int id);
    public void NegativeMethod(DialogInterface dialog, int id);

}
