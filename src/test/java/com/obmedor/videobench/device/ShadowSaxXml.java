/*
 * Test support: the Robolectric host has no native Expat behind android.util.Xml.parse (SAX), so
 * this shadow hands the document to the JDK's namespace-aware SAX parser, as Expat would on a
 * device. The pull parser (Xml.newPullParser) needs no help.
 */
package com.obmedor.videobench.device;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowSaxXml
{
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception
    {
        // The encoding argument is not used: an InputSource built from a bare byte stream lets the
        // JDK parser detect the encoding from the bytes and the XML declaration.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill in localName and the namespace URI in the
        // handler's element callbacks.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        // Parsing runs on the calling thread, and parse errors propagate to the caller.
        reader.parse(new InputSource(in));
    }
}
