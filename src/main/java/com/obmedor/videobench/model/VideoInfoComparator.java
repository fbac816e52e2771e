/*
 * Orders VideoInfo objects by index, highest first, then by resolution, container, audio format
 * and video format as ascending string comparisons. It uses the raw Comparator type, so any other
 * argument type fails the casts with ClassCastException.
 */
package com.obmedor.videobench.model;

import java.util.Comparator;

public final class VideoInfoComparator implements Comparator
{

	@Override
	public final int compare(Object o1, Object o2)
	{
		VideoInfo videoInfo1 = (VideoInfo) o1;
		VideoInfo videoInfo2 = (VideoInfo) o2;

		String packageStyle1 = videoInfo1.getPackageStyle();
		String audioStyle1 = videoInfo1.getAudioStyle();
		String videoStyle1 = videoInfo1.getVideoStyle();
		String resolution1 = videoInfo1.getResolution();
		int index1 = videoInfo1.getIndex();

		String packageStyle2 = videoInfo2.getPackageStyle();
		String audioStyle2 = videoInfo2.getAudioStyle();
		String videoStyle2 = videoInfo2.getVideoStyle();
		String resolution2 = videoInfo2.getResolution();
		int index2 = videoInfo2.getIndex();

		// Example: indexes 3 and 5 give 5 - 3 = 2, a positive result, so the item with index 5
		// comes first.
		int result = index2 - index1;
		if (result == 0)
		{
			// Reached only for equal indexes; strings compare character by character, so "1080p"
			// sorts before "720p" because '1' is less than '7'.
			result = resolution1.compareTo(resolution2);
			if (result == 0)
			{
				result = packageStyle1.compareTo(packageStyle2);
				if (result == 0)
				{
					result = audioStyle1.compareTo(audioStyle2);
					if (result == 0)
					{
						result = videoStyle1.compareTo(videoStyle2);
					}
				}
			}
		}
		return result;
	}
}
