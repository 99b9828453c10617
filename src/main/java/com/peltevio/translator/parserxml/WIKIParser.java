/*
 * Parses XML streams in two ways. parserWIKI loads the whole document with DOM and collects the
 * title attribute of every p element. parserArticle streams the document through a SAX handler
 * that builds Article objects. The handler keeps the text of the current element in content and
 * the article being filled in article. It copies each field into that article when the field's
 * closing tag arrives and appends the article to the list when article itself closes.
 */
package com.peltevio.translator.parserxml;

import com.peltevio.translator.instance.Article;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WIKIParser {
	/*
	 * 解析得到文章标题 (title attribute of each <p> element)
	 */
	public static List<String> parserWIKI(InputStream is){
		// A null stream yields null, and a stream that fails to parse leaves document null and
		// yields an empty list.
		if(is==null) return null;
		List<String> strList=new ArrayList<String>();
		Document document = null;
		DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
	try {
		DocumentBuilder documentBuilder=documentBuilderFactory.newDocumentBuilder();
		document=documentBuilder.parse(is);
		}catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		if (document == null) {
			return strList;
		}
		Element root=document.getDocumentElement();
		NodeList ps=root.getElementsByTagName("p");
		for(int i=0;i<ps.getLength();i++){
			Element element=(Element) ps.item(i);
			// A p element without a title adds an empty string, so the list has exactly one entry
			// per p element.
			strList.add(element.getAttribute("title"));
		}
		return strList;
	 }
	
	public static List<Article> parserArticle(InputStream is){
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// the handler reads localName, which a parser fills only when it is namespace aware
		factory.setNamespaceAware(true);
		try {
			SAXParser saxParser=factory.newSAXParser();
			ParserArticleHandler handler=new ParserArticleHandler();
			// parse fires startDocument first, so the handler's list is created fresh before any
			// element is seen.
			saxParser.parse(is,handler);
			System.out.println("Article.Size"+handler.articles.size());
			return handler.articles;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any parse or configuration failure is printed and reported as null, unlike parserWIKI,
		// which returns an empty list.
		return null;
	  
	  }
	static class ParserArticleHandler extends DefaultHandler{
		 public List<Article> articles;
		 private Article article;
		 private String content;
		 @Override
		public void startDocument() throws SAXException {
			 articles =new ArrayList<Article>();
			super.startDocument();
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is stored exactly as received, so whitespace inside a leaf element is kept
			// without trimming.
			content+=new String(ch, start, length);
			super.characters(ch, start, length);
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// a text may come in several chunks, so each element's text is gathered from its start
			content="";
			// Each article start creates a new Article, so repeated article elements become
			// separate entries.
			if (localName.equals("article")) {
				article = new Article();
			}
			super.startElement(uri, localName, qName, attributes);
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Field values are stored as raw strings. For an id element holding 7, startElement
			// clears content, characters appends 7, and this branch calls setId with 7.
			if(localName.equals("id")){
				article.setId(content);
			}else if(localName.equals("lat")){
				article.setLat(content);
			} else if(localName.equals("lng")){
				article.setLng(content);
			} else if(localName.equals("title")){
				article.setTitle(content);
			}else if(localName.equals("type")){
				article.setType(content);
			} else if(localName.equals("url")){
				article.setUrl(content);
			} else if(localName.equals("mobileurl")){
				article.setMobileurl(content);
			} else if(localName.equals("distance")){
				article.setDistance(content);
			} else if (localName.equals("article")) {
				articles.add(article);
			}
			super.endElement(uri, localName, qName);
		}

		}
	  }
