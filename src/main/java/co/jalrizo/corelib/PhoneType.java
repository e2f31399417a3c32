/*
 * Returns the localized Android label for a contact phone number type code.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The label of a phone number type, such as Mobile or Work.
 */
final class PhoneType {

    private PhoneType() {
    }

    static String getLabel(int type, Context context) {
        // The empty string is the label passed for the custom type, and the CharSequence result is
        // turned into a String.
        return Phone.getTypeLabel(context.getResources(), type, "").toString();
    }
}
