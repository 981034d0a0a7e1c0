/*
 * Serializable holder for a single int value.
 */
package unnamed;

import java.io.Serializable;

public class DataBean
		implements Serializable
{
	public int value;
}
