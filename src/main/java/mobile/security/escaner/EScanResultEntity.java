/*
 * Carries one scan result and flattens it to and from a Parcel, with CREATOR supplied by
 * EScanResultCreator.
 */
package mobile.security.escaner;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.EScanResultCreator;
import unnamed.ScanResultBase;

/**
 * 木马扫描结果
 */
public class EScanResultEntity extends ScanResultBase implements Parcelable{
	public int resultCode;	//扫描结果
	public long scanTime;	//扫描时间
	public int riskLevel;	//风险等级
	public int virusCount; //病毒数量
	public String packageName;	//包名
	public String appName;	//名称
	public String virusName;	//病毒名字
	public String virusPath;	//病毒路径
	public String signature;	//签名
	public String description;	//描述
	public String md5;		//md5

	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: four numbers, then label
	 * from ScanResultBase, then seven strings. Any change on one side must be mirrored on the
	 * other, or values shift into the wrong fields.
	 */
	public EScanResultEntity(Parcel p){
		resultCode 		= 	p.readInt();
		scanTime 		= 	p.readLong();
		riskLevel 		= 	p.readInt();
		virusCount 		= 	p.readInt();
		label 			= 	p.readString();
		packageName 	= 	p.readString();
		appName 		= 	p.readString();
		virusName 		= 	p.readString();
		virusPath 		= 	p.readString();
		signature 		= 	p.readString();
		description 	= 	p.readString();
		md5 		= 	p.readString();
	}
	
	/**
	 * Leaves every field at its Java default, for callers that fill the fields directly.
	 */
	public EScanResultEntity(){
	}
	
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(resultCode);
		p.writeLong(scanTime);
		p.writeInt(riskLevel);
		p.writeInt(virusCount);
		p.writeString(label);
		p.writeString(packageName);
		p.writeString(appName);
		p.writeString(virusName);
		p.writeString(virusPath);
		p.writeString(signature);
		p.writeString(description);
		p.writeString(md5);
	}
	
	public static final Parcelable.Creator<EScanResultEntity> CREATOR=new EScanResultCreator();
}
