package unnamed;

import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {
    final UpdateCheckCallback outer;
    private final FactoryDialog dialog;

    UpdateCancelListener(UpdateCheckCallback outer, FactoryDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
