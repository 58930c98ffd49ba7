/*
 * Value holder pairing a picture's storage path with its file name, with plain getters and setters
 * and no checks.
 */
package com.welvevio.sszlib.my.vo;

public class PictureVo
{
	private String sdcardPath;
	private String fileName; 
	
	public String getSdcardPath()
	{
		return sdcardPath;
	}
	public void setSdcardPath( String sdcardPath_ )
	{
		this.sdcardPath = sdcardPath_;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName( String fileName_ )
	{
		this.fileName = fileName_;
	}
	


}
