/*
 * Parses an XML version descriptor into a VerInfo with a SAX handler and keeps the result in a
 * static field, alongside a separately supplied remote VerInfo. The first Instance call creates
 * the single instance, and its constructor builds the handler and parses the given stream; later
 * Instance calls ignore their stream. GetVerInfo can be called again to reparse, and it reuses the
 * same handler.
 */
package com.torbenex.numb.util;

import com.torbenex.numb.model.VerInfo;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VerUtil {

	private static VerUtil INSTANCE;
	private static VerInfo objVerInfo;
	public VerInfo getVerInfo() {
		return objVerInfo;
	}

	public void setVerInfo(VerInfo objVerInfo) {
		VerUtil.objVerInfo = objVerInfo;
	}

	private static Object INSTANCE_LOCK = new Object();
	private static VerInfoParse viParser;

	/**
	 * Once an instance exists, this returns it without reading Stream.
	 */
	public static VerUtil Instance(InputStream Stream) {

		synchronized (INSTANCE_LOCK) {
			if (INSTANCE == null) {
				INSTANCE = new VerUtil(Stream);
			}
			return INSTANCE;
		}

	}

	public VerInfo GetVerInfo(InputStream inVer) {

		try{
			// available() serves as an emptiness test: when a stream reports 0 it is not parsed,
			// and the handler's previous result is returned, which is null before any parse.
			int size = inVer.available();
			
			if (size > 0) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// The handler matches on localName, which only a namespace-aware parser fills in.
				factory.setNamespaceAware(true);
				// 禁止解析外部实体；解析器不支持这些特性时忽略
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				SAXParser parser = factory.newSAXParser();
				parser.parse(inVer, viParser);
				inVer.close();
			}
			
		} catch (Exception e) {
			// A parse failure, including a non-numeric version, is only logged, and the partly
			// filled VerInfo is still returned below.
			e.printStackTrace();
		}

		return viParser.getVerInfo();
	}

	// 私有化
	private VerUtil(InputStream inVer) {
		try {
 
			// Must be created before GetVerInfo runs, because that method hands it to the parser
			// and reads its result.
			viParser = new VerInfoParse();

			setVerInfo(GetVerInfo(inVer));

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本解析器
	 */
	private final class VerInfoParse extends DefaultHandler {
		/**
		 * Replaced at each document start and at each ver element, so only the fields of the last
		 * ver element survive.
		 */
		private VerInfo  viVerInfo = null;

		private String tag = null;

		public VerInfo getVerInfo() {
			return viVerInfo;
		}

		@Override
		public void startDocument() throws SAXException {
			viVerInfo = new VerInfo();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("ver".equals(localName)) {
				 viVerInfo = new VerInfo();
			}
			// Every element sets the tag, so text goes to the field named by the innermost open
			// element.
			this.tag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if ("ver".equals(localName)) {

			}
			// Clearing the tag on close keeps the whitespace between elements from being written
			// into the previous field.
			this.tag = null;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (this.tag != null) {
				String data = new String(ch, start, length);
				if ("app_name".equals(this.tag)) {
					
					viVerInfo.setApp_name(data);

				} else if ("trade".equals(this.tag)) {
					
					viVerInfo.setTrade(data);
				} else if ("corpid".equals(this.tag)) {
					
					viVerInfo.setCorpid(data);

				} else if ("version".equals(this.tag)) {
					// A value that is not a float throws NumberFormatException, which ends the
					// parse.
					viVerInfo.setVersion(new Float(data));
				} else if ("description".equals(this.tag)) {
					viVerInfo.setDescription(data);
				} else if ("updateurl".equals(this.tag)) {
					viVerInfo.setUpdateurl( data);
				} else if ("verurl".equals(this.tag)) {
					viVerInfo.setVerurl(data);
				} else if ("serviceurl".equals(this.tag)) {
					viVerInfo.setServiceurl(data);
				}
			}
		}
	}

	/**
	 * Parsing here never fills this; only setRemoteVerInfo assigns it, and as a static it is
	 * shared by all callers.
	 */
	private static VerInfo objRemoteVerInfo;
	/**
	 * @return the objRemoteVerInfo
	 */
	public VerInfo getRemoteVerInfo() {
		return objRemoteVerInfo;
	}

	/**
	 * @param objRemoteVerInfo the objRemoteVerInfo to set
	 */
	public void setRemoteVerInfo(VerInfo objRemoteVerInfo) {
		VerUtil.objRemoteVerInfo = objRemoteVerInfo;
	}
}
