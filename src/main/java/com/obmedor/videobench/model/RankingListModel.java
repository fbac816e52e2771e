/*
 * Parses a ranking XML reply with an Android pull parser in one pass. It collects a list of
 * DeviceItem entries, a fullscore value and the first attribute of the videorankfile tag. Each
 * deviceitem start tag opens a new item, child tags fill it and the matching end tag appends it.
 * Any exception stops the pass but keeps what was gathered, and the method still returns itself.
 * createSql returns null, so there is no table to create.
 */
package com.obmedor.videobench.model;

import android.util.Log;
import android.util.Xml;

import com.obmedor.videobench.ranking.DeviceItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 排行榜列表对应的Model
 * 
 */
public final class RankingListModel extends BaseTable implements ResponseParser
{
	/* 所有手机的排行信息 */
	private List<DeviceItem> rankItems;
	/* 排行榜的分数指示条 */
	private int fullScore;
	/* 排行榜文件 */
	private String rankFile;

	@Override
	public final ResponseParser parse(String responseStr)
	{
		Log.d("VideoSourceModel-parse", "VideoSourceModelReturnData="
				+ responseStr);
		try
		{
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					responseStr.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			DeviceItem deviceItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						// START_DOCUMENT is the first event, so each parse starts a fresh list; if
						// setInput fails first, the list keeps its earlier value.
						rankItems = new ArrayList<DeviceItem>();
						break;
					case XmlPullParser.START_TAG:
						String node = parser.getName();
						if (node.equals("deviceitem"))
						{
							// Replaces the current reference, so an item whose end tag never
							// arrives is dropped.
							deviceItem = new DeviceItem();
						} else if (node.equals("brand"))
						{
							// nextText moves the parser onto this element's end tag, which the
							// loop then steps past, so END_TAG only ever sees container elements;
							// a child before any deviceitem throws and ends the pass.
							deviceItem.setBrand(parser.nextText());
						} else if (node.equals("modelcn"))
						{
							String modelCn = parser.nextText();
							Log.d("RankingListModel-parse", "parse--modelCN="
									+ modelCn);
							deviceItem.setModelCn(modelCn);
						} else if (node.equals("modeltw"))
						{
							deviceItem.setModelTw(parser.nextText());
						} else if (node.equals("modelen"))
						{
							deviceItem.setModelEn(parser.nextText());
						} else if (node.equals("score"))
						{
							deviceItem.setScore(parser.nextText());
						} else if (node.equals("type"))
						{
							deviceItem.setType(parser.nextText());
						}  else if (node.equals("fullscore"))
						{
							// Integer.valueOf throws NumberFormatException on empty or non-numeric
							// text, which the catch turns into an early stop.
							fullScore = Integer.valueOf(parser.nextText());
						} else if (node.equals("videorankfile"))
						{
							// Taken by position as the first attribute, whatever its name.
							rankFile = parser.getAttributeValue(0);
						}
						break;
					case XmlPullParser.END_TAG:
						node = parser.getName();
						if (node.equals("deviceitem"))
						{
							// The same object built since the last deviceitem start tag; a child
							// that never appeared leaves its field unset.
							rankItems.add(deviceItem);
						}
						break;
				}
				// 手动进行推荐后续的节点
				eventType = parser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return this;

	}

	@Override
	public final String createSql()
	{
		return null;
	}

	/**
	 * 获取排行榜条目列表
	 * 
	 * @return 排行榜条目列表
	 */
	public final List<DeviceItem> getItems()
	{
		return rankItems;
	}

	/**
	 * 获取排行榜分数指示
	 * 
	 * @return 获取分数指示
	 */
	public final int getFullScore()
	{
		return fullScore;
	}

	/**
	 * 获取排行榜文件
	 * 
	 * @return 排行榜文件
	 */
	public final String getRankFile()
	{
		return rankFile;
	}
}
