package com.pribedex.shengjing.moudle;

/**
 * 视频文件序号
 *
 */
public class VideoIndex implements Cloneable,Comparable<VideoIndex> {
	//Name
	public String name=null;
	//Index
	public int index=0;
	
	private String Tag="VideoIndex";
	//Constructor
	public VideoIndex(String name)
	{
		this.name=name;
		index=getIndex(name);
	}
	
	//Get the video index of name string
	private int getIndex(String name_string)
	{
		// Joins every ASCII digit in the name, so "clip_12_3" gives 123; a name with no digits, or
		// with more than an int holds, gives 0.
		String index_string="";
		for(int i=0;i<name_string.length();i++)
		{
			if(name_string.charAt(i)>='0' && name_string.charAt(i)<='9')
			{
				index_string+=name_string.charAt(i);
			}
		}
		try {
			return index_string.equals("")?0:Integer.parseInt(index_string);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// Shallow copy; name is shared, but String is immutable.
		return super.clone();
	}

	@Override
	public int compareTo(VideoIndex videoIndex) {
		// Sorts by index in ascending order; equal indexes compare as equal.
		return Integer.compare(index, videoIndex.index);
	}
}
