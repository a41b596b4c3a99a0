/*
 * Imports floor, room, light and appliance names from a DOM-parsed XML tree nested Floor > Room >
 * DevType > Dev into the SQLData name tables. The constructor opens its own SQLData connection,
 * and CloseSql must be called when the import is done. pullxml only runs a pull parser to the end
 * of the stream without storing anything.
 */
package com.lanrolin.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class pullXml {

	private Context context = null;
	SQLData sql;
	
	
	public pullXml(Context context) {
		this.context = context;
		sql = new SQLData(this.context);
	}

	public  void GetDataFromXml(InputStream in) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);
			//检索出xml中的所有Floor节点
			Element root = document.getDocumentElement();
			// getElementsByTagName matches all descendants, not only direct children, so a nested
			// element with the same tag name would be visited again and inserted again.
			NodeList floornodes = root.getElementsByTagName("Floor");
			for(int i = 0; i < floornodes.getLength(); i++) {
				Element elefloor = (Element) floornodes.item(i);
				NodeList roomnodes = elefloor.getElementsByTagName("Room");
				//插入floorname
				sql.insert_Floor_Name(Integer.parseInt(elefloor.getAttribute("id")), 
						elefloor.getAttribute("name"));
				
				for(int j = 0; j < roomnodes.getLength(); j++) {
					Element eleroom = (Element) roomnodes.item(j);
					//插入roomname，每个房间一次
					sql.insert_Room_Name(Integer.parseInt(elefloor.getAttribute("id")),
							Integer.parseInt(eleroom.getAttribute("id")), 
							eleroom.getAttribute("name"));
					NodeList devtypenodes = eleroom.getElementsByTagName("DevType");
					for(int k = 0; k < devtypenodes.getLength(); k++) {
						Element eledevtype = (Element) devtypenodes.item(k);
						NodeList devnamenodes = eledevtype.getElementsByTagName("Dev");
						for(int l = 0; l < devnamenodes.getLength(); l++) {
							Element eledevname = (Element) devnamenodes.item(l);
							
							// Only type 1 (stored in deng) and type 4 (stored in dianqi) are kept;
							// Dev elements under any other DevType id are skipped.
							if(Integer.parseInt(eledevtype.getAttribute("id")) == 1) {
								//插入dengname
								sql.insert_Light_Name(Integer.parseInt(elefloor.getAttribute("id")),
										Integer.parseInt(eleroom.getAttribute("id")),
										Integer.parseInt(eledevname.getAttribute("id")),
										eledevname.getAttribute("name"));
							}
									
							else if(Integer.parseInt(eledevtype.getAttribute("id")) == 4) {//电器id
								//插入dianqiname
								sql.insert_Dianqi_Name(Integer.parseInt(elefloor.getAttribute("id")),
										Integer.parseInt(eleroom.getAttribute("id")),
										Integer.parseInt(eledevname.getAttribute("id")),
										eledevname.getAttribute("name"));
							}
							
						}
					}
				}
			}			
		} catch (Exception e) {
			// Any parse or database error is printed and swallowed, so the caller returns normally
			// and cannot tell a partial import from a full one.
			e.printStackTrace();
		}
	}

	/**
	 * Closes the connection opened in the constructor; SQLData.Close does nothing if it is already
	 * closed.
	 */
	public void CloseSql() {
		sql.Close();
	}

	/**
	 * Steps through every event up to END_DOCUMENT without reading any of them, so the only
	 * effects are consuming the stream and throwing on malformed XML.
	 */
	public void pullxml(InputStream in) throws IOException, XmlPullParserException {	
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");
		int event = pullParser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT) {
			event = pullParser.next();
		}	
	}
}
