/*
 * Stand-in for the EZVIZ UIKit (com.ezvizuikit.open), which no registry here serves: the error a
 * failed play reports.
 */
package com.ezvizuikit.open;

public class EZUIError {

    private final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
