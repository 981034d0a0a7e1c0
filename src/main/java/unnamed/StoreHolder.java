/*
 * Holds a new MsgHoldDao built from the given Context in a public field.
 */
package unnamed;

import android.content.Context;

public final class StoreHolder
{
    public MsgHoldDao store;
    private Context context;

    public StoreHolder(Context context)
    {
        this.context = context;
        store = new MsgHoldDao(this.context);
    }
}
