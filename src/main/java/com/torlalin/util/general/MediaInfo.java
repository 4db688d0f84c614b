/*
 * Reads technical metadata for a media file by running the mediainfo executable, parsing its XML
 * output with DOM, and packing the values into MovieMediaDetails with nested
 * MovieMediaAudioDetails. getMediaFromFile starts the tool through executeMediaInfo and
 * executeCommand and parses the process's standard output. Small helpers then pull the first
 * usable value for each tag name. Any value that is absent or does not parse stays at -1, or at ""
 * for strings. The class keeps no state between calls apart from the static logger.
 */
package com.torlalin.util.general;

import com.torlalin.dto.MovieMediaAudioDetails;
import com.torlalin.dto.MovieMediaDetails;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MediaInfo {
  
  /**
   * Never throws for tool or parse failures: they are only logged, and a details object full of
   * unknown values is still returned.
   */
  public static MovieMediaDetails getMediaFromFile(File file) {
    String absolutePath = file.getAbsolutePath(), videoCodec = "", audioCodec = "";
    // -1 is the "unknown" sentinel for every number, and "" is the sentinel for both codecs.
    int bitrate = -1, duration = -1, audioBitrate = -1, audioChannelCount = -1, audioSamplingRate = -1, height = -1, width = -1;
    float frameRate = -1;

    // The tool path is relative, so it resolves against the JVM's working directory, not against
    // the media file.
    InputStream xmlStream = executeMediaInfo("." + File.separator + "lib" + File.separator + "mediainfo", file.getAbsolutePath());

    DocumentBuilderFactory factoryBuilder = DocumentBuilderFactory.newInstance();
    factoryBuilder.setValidating(false);
    // the parsed output may carry metadata from the media file, so keep external entities out
    try {
      factoryBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factoryBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factoryBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException ex) {
      logger.warn("Could not disable external entities");
    }
    factoryBuilder.setExpandEntityReferences(false);
    Document doc = null;
    try {
      doc = factoryBuilder.newDocumentBuilder().parse(xmlStream);
    } catch (ParserConfigurationException ex) {
      logger.warn("going wrong...");
    } catch (SAXException se) {
      logger.warn("going wrong...");
    } catch (IOException ioe) {
      logger.warn("going wrong...");
    } catch (IllegalArgumentException iae) {
      // No output at all: the media tool could not be started.
      logger.warn("going wrong...");
    }
    logger.info("Finished parsing xml");
    // Without a parsed document every value stays unknown (-1 or "").
    NodeList listOfTags = (doc == null) ? null : doc.getElementsByTagName("File");
    int totalcount = (listOfTags == null) ? 0 : listOfTags.getLength();
    logger.info("Count = " + totalcount);

    // The helpers search the whole owner document, not just this File element, so every iteration
    // reads the same first matches; with no File element the sentinels are kept.
    for (int s = 0; s < totalcount; s++) {
      Node wholeNode = listOfTags.item(s);

      if (wholeNode.hasChildNodes()) {
        Document document = wholeNode.getOwnerDocument();

        videoCodec = getStringNodeValueOf(document, "Codecs_Video");
        // The match is exact and case-sensitive: "AVC" becomes "AVC (h264)", while any other
        // spelling is left as it is.
        if (videoCodec.equals("AVC")) {
          videoCodec += " (h264)";
        }
        logger.info("Found some video codec : " + videoCodec);

        duration = getIntNodeValueOf(document, "Duration");
        // Integer division truncates, so 5400000 becomes 90 and 5459999 also becomes 90; an
        // unknown -1 becomes 0, not -1.
        duration = duration / 60000;
        logger.info("Found some duration : " + duration);

        bitrate = getIntNodeValueOf(document, "Overall_bit_rate");
        // Truncating division by 1000: 1500999 gives 1500, and an unknown -1 gives 0.
        bitrate = bitrate / 1000;
        logger.info("Found some video bit rate : " + bitrate);

        frameRate = getFloatNodeValueOf(document, "Frame_rate");
        logger.info("Found some video frame rate : " + frameRate);

        height = getIntNodeValueOf(document, "Height");
        logger.info("Found some video height : " + height);

        width = getIntNodeValueOf(document, "Width");
        logger.info("Found some video width : " + width);

        NodeList nodes = document.getElementsByTagName("track");
        // The audio bit rate is read from the first track whose type attribute is exactly "Audio",
        // so it is not mixed up with the video track's Bit_rate.
        Node audioNode = getNodeFromNodes(nodes, "Audio");
        audioBitrate = (audioNode != null)?getNodeValueFromTagName(audioNode, "Bit_rate"):-1;
        // Unlike the overall bit rate, -1 is kept as -1 here instead of being divided to 0.
        audioBitrate = (audioBitrate != -1)?(audioBitrate / 1000):audioBitrate;

        logger.info("Found some audio bitrate : " + audioBitrate);

        // Unlike the bit rate, the audio codec, sampling rate and channel count come from the
        // first matching tag anywhere in the document, not from the audio track.
        audioCodec = getStringNodeValueOf(document, "Audio_Format_WithHint_List");
        logger.info("Found some audio decoder : " + audioCodec);

        audioSamplingRate = getIntNodeValueOf(document, "Sampling_rate");
        logger.info("Found some audio sampling rate : " + audioSamplingRate);

        audioChannelCount = getIntNodeValueOf(document, "Channel_s_");
        logger.info("Found some audio channel count : " + audioChannelCount);
      } else {
        logger.warn("OOps mediaInfo returned some xml with no nodes");
      }
    }

    logger.info("Finished looping through nodes");

    MovieMediaAudioDetails audioDetails = new MovieMediaAudioDetails(audioBitrate, audioCodec, audioSamplingRate, audioChannelCount);
    MovieMediaDetails mediaDetails = new MovieMediaDetails(absolutePath, height, width, bitrate, videoCodec, frameRate, duration, audioDetails);

    return mediaDetails;
  }

  /**
   * Returns the text content of the first element with this tag name, even if that text is empty;
   * returns "" only when no element matches.
   */
  private static String getStringNodeValueOf(Document document, String tagName) {
    String value = "";

    NodeList listOfFondNodes = document.getElementsByTagName(tagName);

    if (listOfFondNodes.getLength() > 0) {
      for (int i = 0; i < listOfFondNodes.getLength(); i++) {
        Node node = listOfFondNodes.item(i);
        value = node.getTextContent();

        return value;
      }
    }

    return value;
  }

  /**
   * Tries matching elements in document order and returns the first one whose whole text parses as
   * an int; text such as "23.976" or "1 500" is skipped. Returns -1 if none parse.
   */
  private static int getIntNodeValueOf(Document document, String tagName) {
    int value = -1;

    NodeList listOfFondNodes = document.getElementsByTagName(tagName);

    if (listOfFondNodes.getLength() > 0) {
      for (int i = 0; i < listOfFondNodes.getLength(); i++) {
        Node node = listOfFondNodes.item(i);
        String nodeValue = node.getTextContent();
        try {
          value = Integer.parseInt(nodeValue);
          break;
        } catch (Exception e) {

        }
      }
    }

    return value;
  }

  /**
   * Same scan as getIntNodeValueOf but parses with Float.parseFloat, so decimal text like "23.976"
   * is accepted; returns -1 if nothing parses.
   */
  private static float getFloatNodeValueOf(Document document, String tagName) {
    float value = -1;

    NodeList listOfFondNodes = document.getElementsByTagName(tagName);

    if (listOfFondNodes.getLength() > 0) {
      for (int i = 0; i < listOfFondNodes.getLength(); i++) {
        Node node = listOfFondNodes.item(i);
        String nodeValue = node.getTextContent();
        try {
          value = Float.parseFloat(nodeValue);
          break;
        } catch (Exception e) {

        }
      }
    }

    return value;
  }

  /**
   * Returns the first node whose type attribute equals typeName exactly, or null when none
   * matches.
   */
  private static Node getNodeFromNodes(NodeList nodes, String typeName) {
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getAttributes().getNamedItem("type").getNodeValue().equals(typeName)) {
        return nodes.item(i);
      }
    }
    return null;
  }

  /**
   * Looks only at direct children of the node, not at deeper descendants. The first child with
   * this name whose text parses as an int wins, otherwise -1.
   */
  private static int getNodeValueFromTagName(Node node, String tagName) {
    NodeList nodes = node.getChildNodes();
    int value = -1;

    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getNodeName().equals(tagName)) {
        try {
          value = Integer.parseInt(nodes.item(i).getTextContent());
          return value;
        } catch (Exception e) {
        }
      }
    }

    return value;
  }

  /**
   * Passes the arguments as an array, so a file path with spaces stays a single argument and no
   * shell is involved. Returns null if the process cannot start.
   */
  private static InputStream executeMediaInfo(String mediaInfoPath, String filePath) {
    try {
      logger.info("Going to exec media info as = " + mediaInfoPath);
      return executeCommand(mediaInfoPath, "--full", "-language=raw", "--output=XML", filePath);
    } catch (Exception err) {
      logger.error("Something wrong happened while executing MediaInfo to get video metadata", err);
    }
    return null;
  }
  
  /**
   * exec only starts the process, so the call returns at once and the caller reads standard output
   * while the tool is still writing it.
   */
  private static InputStream executeCommand(String... pathThenArgs) throws IOException {
    Process process = Runtime.getRuntime().exec(pathThenArgs);
    logger.info("Finished executing: " + pathThenArgs[0]);
    return process.getInputStream();
  }
  
  /**
   * Shared by every static method in this class.
   */
  private final static Logger logger = Logger.getLogger(MediaInfo.class);
}
