/* Stand-in for androidx.appcompat.app.AlertDialog: the platform dialog under the androidx name. */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) { super(context); }
    }
}
