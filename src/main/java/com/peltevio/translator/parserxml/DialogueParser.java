/*
 * Reads an XML stream into Dialogue objects, one per item element, each holding seven sentence
 * attributes.
 */
package com.peltevio.translator.parserxml;

import com.peltevio.translator.instance.Dialogue;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DialogueParser {
	 public static List<Dialogue> parserXml(InputStream is)
	  {
		 // A null stream yields null, while a parse failure is only printed and yields an empty
		 // list.
		 if(is==null) return null;
		 DocumentBuilderFactory factory=DocumentBuilderFactory	.newInstance();
		 List<Dialogue> ds=new ArrayList<Dialogue>();
		 try {
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document document=builder.parse(is);
			Element root=document.getDocumentElement();
			// getElementsByTagName matches item elements at any depth below the root, in document
			// order.
			NodeList items=root.getElementsByTagName("item");
			for(int i=0;i<items.getLength();i++){
				List<String> strList=new ArrayList<String>();
				Element element=(Element) items.item(i);
				Dialogue d =new Dialogue();
				// Every Dialogue gets exactly seven entries in attribute order, and a missing
				// attribute adds an empty string because getAttribute does not return null.
				strList.add(element.getAttribute("sourceText0"));
				strList.add(element.getAttribute("sourceText1"));
				strList.add(element.getAttribute("sourceText2"));
				strList.add(element.getAttribute("sourceText3"));
				strList.add(element.getAttribute("sourceText4"));
				strList.add(element.getAttribute("sourceText5"));
				strList.add(element.getAttribute("sourceText6"));
				d.setSentences(strList);
				ds.add(d);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return ds;
	 }
	 
}
