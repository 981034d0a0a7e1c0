/*
 * Mutable SMS holder. SmsBlockChecker judges by number and saves number, time, subject and body,
 * while getDetail returns number, not phoneNumber or address.
 */
package unnamed;

/**
 * 短信记录：拦截历史、收件箱短信或刚收到的短信。content即body。
 */
public final class HistoryRecord {
	public int id;
	public int readFlag;
	public String phoneNumber;
	public String number;
	public String address;
	public String subject;
	public String body;
	public long date;
	public long time;

	public final String getBody() {
		return body;
	}

	public final String getContent() {
		return body;
	}

	public final void setContent(String content) {
		body = content;
	}

	/**
	 * 详情即发送方号码
	 */
	public final String getDetail() {
		return number;
	}
}
