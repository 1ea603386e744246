/*
 * Loads one XML asset into a DOM root element when constructed and answers three fixed queries on
 * it. The constructor parses the asset once and stores its document element. Every later query
 * starts from that element through getElementNodesFromRoot, which gathers descendant elements by
 * tag name. parseCommons flattens the first common element's direct children into a tag-to-text
 * map, parseModules turns every module element into nested maps, and parsePayments returns the
 * item elements under the first payments element. If the asset reads neither as plain XML nor as
 * Base64-encoded XML, the root stays null.
 */
package com.pelnolio.utils.parser;

import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
    只支持SDK自身的一些XML文件，不具备通用性。
 */
public class DomXmlParser {

    /**
     * Asset path relative to the assets folder, opened by both parse attempts in
     * getXmlRootElement.
     */
    private String filePath = "";
    /**
     * Set once by the constructor; null when both parse attempts failed.
     */
    private Element rootElement = null;

    // Constructor
    public DomXmlParser(String path) {
        this.filePath = path;

        // The path must be assigned before this call, because getXmlRootElement opens
        // this.filePath.
        this.rootElement = this.getXmlRootElement();
    }

    private Element getXmlRootElement() {
        Element elementRtn = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        InputStream inputStream = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();

            inputStream = ActivityTool.getAssetManager().open(this.filePath); // read XML file from assets folder
            Document document = builder.parse(inputStream);
            elementRtn = document.getDocumentElement();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (inputStream != null)
            {
                try {
                    inputStream.close();
                }catch (IOException e)
                {

                }
            }
        }

        InputStream in =null;
        //如果以虚拟文件的形式读取资料文件失败，则以 加密文件的方式读取资料文件
        if(null == elementRtn) {
            // Fallback: reopen the same asset, treat its whole content as Base64 text, decode it
            // and parse the decoded bytes as XML. A fresh stream is needed because the first one
            // was already closed. An IllegalArgumentException from Base64.decode on malformed
            // input is not among the caught types and leaves the constructor.
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();

                inputStream = ActivityTool.getAssetManager().open(this.filePath); // read XML file from assets folder

                //用base64解码并转换为输入流
                String decoded_str = new String(Base64.decode(Utils.InputStreamToByte(inputStream), Base64.DEFAULT));
                // The decoded bytes pass through a String and back, using the platform default
                // charset both ways, before they reach the parser.
                ByteArrayInputStream is = new ByteArrayInputStream(decoded_str.getBytes());
                in = is;

                Document document = builder.parse(in);
                elementRtn = document.getDocumentElement();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {

                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return elementRtn;
    }

    /**
     * Keeps only ELEMENT_NODE entries in list order, so whitespace text, comments and other node
     * kinds between tags are dropped; an empty NodeList gives an empty list.
     */
    private ArrayList filterElementNodeFromNodeList(NodeList nodeList)
    {
        ArrayList<Element> elementList = new ArrayList<Element>();
        int len = nodeList.getLength();
        for ( int i = 0; i < len; i++ )
        {
            Node node = nodeList.item(i);
            if ( Node.ELEMENT_NODE == node.getNodeType() )
            {
                elementList.add((Element) node);
            }
        }

        return elementList;
    }

    /**
     * getElementsByTagName matches descendants at any depth in document order, not just direct
     * children; a null element is logged and yields null rather than an empty list.
     */
    private ArrayList getChildElementNodes(Element element, String tagName)
    {
        ArrayList elementList = null;
        if ( null == element )
        {
            Print.log("...element is null...");
        }else{
            NodeList nodelist = element.getElementsByTagName(tagName);
            elementList = filterElementNodeFromNodeList(nodelist);
        }
        return elementList;
    }
    private ArrayList getElementNodesFromRoot(String tagName)
    {
        return getChildElementNodes(this.rootElement, tagName);
    }
    /**
     * Reads only direct element children; each tag maps to its full text content, including the
     * text of nested elements, and a repeated tag keeps the last value, e.g.
     * <common><a>1</a><b>2</b><a>3</a></common> gives {a=3, b=2}.
     */
    private ArrayMap getElementChildNodesKV(Element element)
    {
        NodeList nodelist = element.getChildNodes();
        ArrayList<Element> elementNodeList = filterElementNodeFromNodeList(nodelist);
        ArrayMap arrayMap = new ArrayMap<String, String>();
        for ( Element item : elementNodeList )
        {
            String key     = item.getTagName();
            String content = item.getTextContent();
            arrayMap.put(key, content);
        }

        return arrayMap;
    }

    /**
     * The key is the name attribute when present, else the tag name. An element with element
     * children maps to the recursive map of those children, one with only text maps to that text,
     * and one with no child nodes at all, such as <x/>, is left out; duplicate keys keep the last
     * entry. Example: <module name="m"><id>7</id><cfg><k>v</k></cfg></module> gives {m={id=7,
     * cfg={k=v}}}.
     */
    private ArrayMap NodeRecursion(ArrayList<Element> elementArrayList )
    {
        ArrayMap arrayMap = new ArrayMap<String, String>();
        for ( Element item : elementArrayList )
        {
            String key = "";
            boolean hasAttribute = item.hasAttribute("name");

            if ( hasAttribute )
            {
                String cmccid = item.getAttribute("name");
                key = cmccid;
            }else{
                key = item.getTagName();
            }

            // 是否有子节点
            boolean hasChildNodes = item.hasChildNodes();

            if ( hasChildNodes )
            {
                NodeList childList = item.getChildNodes();
                ArrayList<Element> elementNodeList = filterElementNodeFromNodeList(childList);
                int nLength = elementNodeList.size();
                if ( 0 == nLength )
                {
                    String content = item.getTextContent();
                    arrayMap.put(key, content);
                }else{
                    ArrayMap childArrayMap = NodeRecursion(elementNodeList);

                    arrayMap.put(key, childArrayMap);
                }
            }
        }

        return arrayMap;
    }
    private ArrayMap nodeRecursionByNodeName(String nodeName)
    {
        // Because the lookup matches descendants, a module nested inside another module is also
        // collected here as its own top-level entry.
        ArrayList<Element> element = getElementNodesFromRoot(nodeName);
        return NodeRecursion(element);
    }

    private ArrayList<Element> sameTagNameChildListInElement(String elementName, String tagName)
    {
        // Only the first match is used; an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        ArrayList<Element> elements = getElementNodesFromRoot(elementName);
        // 这里假定一定有一个元素
        Element item = elements.get(0);
        // Returns every descendant with tagName under that element, at any depth.
        return getChildElementNodes( item, tagName );
    }

    public ArrayMap parseCommons()
    {
        ArrayList<Element> elements= getElementNodesFromRoot("common");
        // 这里假定一定有一个元素
        Element item = elements.get(0);
        return getElementChildNodesKV(item);
    }

    public ArrayMap parseModules()
    {
        return nodeRecursionByNodeName("module");
    }

    public ArrayList<Element> parsePayments()
    {
        return sameTagNameChildListInElement("payments", "item");
    }
}
