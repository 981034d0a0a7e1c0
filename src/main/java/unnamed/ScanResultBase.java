/*
 * Base class carrying only a public label string for subclasses.
 */
package unnamed;

/**
 * 扫描结果基类
 */
public class ScanResultBase {
	public String label;	//标签
}
