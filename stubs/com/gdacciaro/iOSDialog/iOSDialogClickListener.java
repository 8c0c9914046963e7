// Stand-in for the unserved iOSDialog library: the listener of a dialog button.
package com.gdacciaro.iOSDialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
