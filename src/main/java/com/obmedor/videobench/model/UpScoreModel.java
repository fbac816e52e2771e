/*
 * Reads the whole plain-text reply as one integer score after trimming whitespace. score starts at
 * -1, and createSql returns null.
 */
package com.obmedor.videobench.model;

import android.util.Log;

/**
 * 分数返回结果的Model
 */
public final class UpScoreModel extends BaseTable implements ResponseParser
{
    /** 返回的分数 */
    private int score = -1;
    private String rawValue;

    public final int getScore()
    {
        return score;
    }

    @Override
    public final ResponseParser parse(String responseStr)
    {
        Log.d("ADModel-parse", "size=[" + 1 + "]   UpScoreModel=[" + responseStr
            + "]  see");
        rawValue = responseStr;
        // Nothing is caught here: a reply such as "12a" throws NumberFormatException to the caller
        // after rawValue has already been stored.
        score = Integer.valueOf(responseStr.trim());
        Log.d("ADModel-parse", "UpScoreModel=" + responseStr + "  resource="
            + responseStr);
        return this;
    }

    @Override
    public final String createSql()
    {
        return null;
    }

}
