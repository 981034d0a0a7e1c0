/*
 * Abstract base for builders typed by their own subclass, holding a context and a flags value,
 * plus shared tables of parameter types matching common listener method signatures and a weakly
 * keyed registry of dialogs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.WeakHashMap;

/**
 * The self-referential bound makes T stand for the concrete subclass.
 */
public abstract class ViewBuilderBase<T extends ViewBuilderBase<T>> {
    /**
     * Matches onClick(View).
     */
    private static final Class<?>[] viewArgs = {
        View.class
    };

    /**
     * Matches onItemClick(AdapterView, View, int, long).
     */
    private static Class<?>[] adapterViewArgs = {
            AdapterView.class, View.class, int.class, long.class
    };

    /**
     * Matches a method taking (AbsListView, int), the shape of onScrollStateChanged.
     */
    private static Class<?>[] absListArgs = {
            AbsListView.class, int.class
    };

    /**
     * Matches the TextWatcher methods taking a CharSequence and three ints.
     */
    private static final Class<?>[] textWatcherArgs = {
            CharSequence.class, int.class, int.class, int.class
    };

    private static Class<?>[] sizeArgs = {
            int.class, int.class
    };

    private static final Class<?>[] intArgs = {
        int.class
    };

    private static Class<?>[] paintArgs = {
            int.class, Paint.class
    };

    /**
     * Keys are held weakly, so a dialog stored here can be garbage collected once nothing else
     * refers to it; the Void values carry nothing.
     */
    private static WeakHashMap<Dialog, Void> dialogRegistry = new WeakHashMap<Dialog, Void>();

    private int flags = 0;
    private Context context;

    public ViewBuilderBase(Context context) {
        this.context = context;
    }
}
