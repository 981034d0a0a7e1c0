/*
 * Caches the product TextView of one list row so a recycled row can skip another findViewById.
 */
package unnamed;

import android.widget.TextView;

final class ProductViewHolder {
	final ProductListAdapter adapter;  
	TextView productView;  
	
	ProductViewHolder(ProductListAdapter adapter) {  
        this.adapter = adapter;  
    }  
}
