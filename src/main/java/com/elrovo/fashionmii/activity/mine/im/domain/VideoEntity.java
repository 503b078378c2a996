package com.elrovo.fashionmii.activity.mine.im.domain;

/**
 * Plain data holder for one video; fields are public and set directly.
 */
public class VideoEntity {

	/**标题*/
	public String title;
	/**ID*/
	public int ID;
	/**占用大小*/
	public int size;
	/**文件路径*/
	public String filePath;
	/**时长*/
	public int duration;
}
