/*
 * Validates the item code and client fields before an item is added. On failure it shows a yellow
 * message through VincenzosUtils and returns false. Both methods check the code length first and
 * the client second, so a bad code is reported even when the client is empty too.
 */
package com.example.vincenzo.yrordermanager.Utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.VincenzosUtils;

public final class ItemInsertionChecker {

    /**
     * Passes only when the code text is exactly 5 characters and the client text is non-empty. For
     * example, "1234" fails with the code message, and "12345" with an empty client fails with the
     * client message. Only the length is checked, not whether the characters are digits.
     */
    public static boolean Is5DigitCodeCorrect ( Context context, EditText codeEditT, EditText clientEditT) {
        if (codeEditT != null && codeEditT.getText() != null &&
                codeEditT.getText().toString().length() == 5) {

                    // clientEditT is dereferenced without a null check, so callers must pass a
                    // non-null field.
                    if ( clientEditT.getText().toString().length() == 0 ) {
                        VincenzosUtils.messageShow(context, context.getString(R.string.impossibleToAddItemFClient), Color.YELLOW);
                        return false;
                    }
                    return true;
        }
        VincenzosUtils.messageShow(context, context.getString(R.string.impossibleToAddItemFCode), Color.YELLOW);
        return false;
    }


    /**
     * Applies the same rules as Is5DigitCodeCorrect, but the code must be exactly 4 characters,
     * and which characters they are is not inspected.
     */
    public static boolean Is4Digit1LettCodeCorrect( Context context, EditText codeEditT, EditText clientEditT) {
        if (codeEditT != null &&  codeEditT.getText() != null &&
                codeEditT.getText().toString().length() == 4) {
                    if (clientEditT.getText().toString().length() == 0) {
                        VincenzosUtils.messageShow(context, context.getString(R.string.impossibleToAddItemFClient), Color.YELLOW);
                        return false;
                    }
                            return true;
                }
        VincenzosUtils.messageShow(context, context.getString(R.string.impossibleToAddItemFCode), Color.YELLOW);
        return false;
    }


}
