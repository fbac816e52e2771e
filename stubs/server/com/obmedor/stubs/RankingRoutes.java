/*
 * Stand-in for the ranking server (rankings.example): serves chart/xml/video_ranking_list.xml,
 * built on each request from the device table below. Tests set the version, the devices and the
 * status; the fullscore is the highest score served.
 */
package com.obmedor.stubs;

import java.util.ArrayList;
import java.util.List;

public final class RankingRoutes
{
    /** brand, English model name, score, type ("1" = TV). */
    public static final List<String[]> devices = new ArrayList<String[]>();
    public static volatile int version = 2;
    /** The status the list is served with; any other than 200 answers an error page. */
    public static volatile int status = 200;

    private RankingRoutes()
    {
    }

    static void install()
    {
        StubServer.route("rankings.example", "/chart/xml/video_ranking_list.xml",
                (request, exchange) -> {
                    if (status == 200)
                    {
                        StubServer.reply(exchange, 200, "text/xml; charset=utf-8", rankingList());
                    } else
                    {
                        StubServer.reply(exchange, status, "text/plain", "Not Found");
                    }
                });
    }

    /** The ranking list in the app's format, version as the first attribute of videorankfile. */
    public static synchronized String rankingList()
    {
        int fullScore = 0;
        StringBuilder items = new StringBuilder();
        for (String[] device : devices)
        {
            fullScore = Math.max(fullScore, Integer.parseInt(device[2]));
            items.append("  <deviceitem><brand>").append(device[0])
                    .append("</brand><modelcn>").append(device[1])
                    .append("</modelcn><modeltw>").append(device[1])
                    .append("</modeltw><modelen>").append(device[1])
                    .append("</modelen><score>").append(device[2])
                    .append("</score><type>").append(device[3]).append("</type></deviceitem>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videorankfile version=\"" + version + "\">\n"
                + "  <fullscore>" + fullScore + "</fullscore>\n" + items + "</videorankfile>\n";
    }
}
