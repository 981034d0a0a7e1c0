/*
 * Middle button of the update dialog built by UpdateCheckCallback: dismisses that dialog, so no
 * download starts.
 */
package unnamed;

import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {
    final UpdateCheckCallback callback;
    private final FactoryDialog dialog;

    UpdateCancelListener(UpdateCheckCallback callback, FactoryDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
