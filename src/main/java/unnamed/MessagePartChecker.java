/*
 * Detects repeated parts of multi-part SMS messages by parsing a part marker such as (1/2) from
 * the start or end of the body. isRepeatedPart compares the incoming message's marker against the
 * blocked-message history for the same number, newest first and within a one-day window. When the
 * part totals match, it scans the inbox for that number for an older message with the same total.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查看短信中分段标记(如"(1/2)")的工具类
 *
 */
public final class MessagePartChecker {
    /**
     * One day in milliseconds (24*60*60*1000), the window used when comparing history and inbox
     * dates with the current time.
     */
    public static long dayMillis = 86400000L;

	/**
     * 解析短信中的分段标记
     */
    public static String extractPartMarker(String smsMsg) {
    	
        // Group 2 captures a marker at the very start and group 4 one at the very end, each side
        // one digit, so "(1/2)hello" yields "1/2", while "(10/12)hello" yields no marker.
        Pattern pattern = Pattern.compile("(^\\(([\\d]/[\\d])\\))?.+?(\\(([\\d]/[\\d])\\))?$");
        Matcher matcher = pattern.matcher(smsMsg);
        // Both marker groups are optional, so any non-empty body matches and only the non-null
        // groups matter; a start marker wins over an end marker, and an empty body fails .+? and
        // returns "".
        if (matcher.find()) {
            String marker = matcher.group(2);
            if (marker != null) {
                return marker;
            }
            marker = matcher.group(4);
            if (marker != null) {
                return marker;
            }
        }
        return "";
    }

	/**
     * 检查短信是否有重复
     */
    public static boolean isRepeatedPart(Context context, String phoneNum, String msg) {   	
        MsgHoldDao.getInstance(context);
        String curMarker = extractPartMarker(msg);
        if (!curMarker.equals("")) {
        	// curIndex[0] is the part number and curIndex[1] the part total; "2/3" gives {2, 3},
        	// and the regex guarantees single digits that parseInt accepts.
        	String[] curParts = curMarker.split("/"); 
        	int[] curIndex = new int[curParts.length];
        	for (int i = 0; i < curIndex.length; i++)
        	{
        	    curIndex[i] = Integer.parseInt(curParts[i]); 
        	}
        	
        	List<HistoryRecord> history = MsgHoldDao.getHistoryByPhone(phoneNum);
            
            for(int i=history.size()-1;i>=0;i--)
            {
                String historyMarker = extractPartMarker(history.get(i).getBody());  
                if (!historyMarker.equals("")) {
                	// A marked record older than one day ends the search: with now at 100,000,000
                	// ms, a record dated 10,000,000 gives 96,400,000, which is below now, so the
                	// loop stops.
                	if (history.get(i).date + dayMillis < System.currentTimeMillis())
                		break;     
                	
                	String[] historyParts = historyMarker.split("/");    	  
                	int[] historyIndex = new int[historyParts.length];
    	         	for (int j = 0; j < historyIndex.length; j++)
    	         	{
    	         	     historyIndex[j] = Integer.parseInt(historyParts[j]);             
    	         	}
    	         	      	 
    			    // Only the totals are compared, so "1/3" in history matches an incoming "2/3".
    			    if (curIndex[1] == historyIndex[1]) {
    			    	List<HistoryRecord> inbox = ProviderManager.getSmsDao(context).getInboxMessages(phoneNum);
    			    	
    			    	
    			    	// With an empty inbox, a same-total history record alone counts as a
    			    	// repeat.
    			    	if (inbox.size()<=0)
    			    		return true;
    			    	
    			    	for (int j = inbox.size() - 1; j >= 0; j--)
    			    	{
    			    		String smsMarker = extractPartMarker(inbox.get(j).getBody()); 
    			    		if (!smsMarker.equals("")) {
    			    			// The inbox scan stops at the first marked message dated within
    			    			// one day of now.
    			    			if (inbox.get(j).date + dayMillis > System.currentTimeMillis())
    			    				break;
    			    			
    			    			String[] smsParts = smsMarker.split("/");
                	  		 	int[] smsIndex = new int[smsParts.length];
                		  		for (int k = 0; k < smsIndex.length; k++)
                		  		{
                		  			smsIndex[k] = Integer.parseInt(smsParts[k]);     		  			
                		  		}
                        
                		  		// A repeat is reported when an inbox message with the same total
                		  		// is older than the matching history record.
                		  		if (smsIndex[1] == curIndex[1] 
                		  		 && inbox.get(j).date < history.get(i).date) { 
                		  			return true;
                		  		}          	   	   
                			}
    			    	}
    			    }   
        	}
        }
    }
        // Reached when there is no marker, no qualifying history record, or no matching inbox
        // message.
        return false;
    }
}
