/*
 * Static helpers that move game data between memory and files. Gson writes game snapshots (through
 * SavedGame) and score tables as JSON, and reads games, round parameters, shoppers, warehouse
 * stock and scores back. DOM parsing reads participant credentials from an XML file and appends
 * new participants to it. loadGameScore needs the registered owners, for example from
 * loadShopOwners, and mutates the ones it matches. saveGame and loadGame are synchronized on the
 * class; the other methods are not. Most readers print or log I/O errors and return an empty or
 * null result instead of throwing.
 */
package com.prirario.retailtherapy.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.prirario.retailtherapy.entity.SelfStateResponse;
import com.prirario.retailtherapy.gamecontrol.GameController;
import com.prirario.retailtherapy.model.ParticipantParameters;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.Shopper.Shopper;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.server.Game;
import com.prirario.retailtherapy.model.server.ShopOwner;
import com.prirario.retailtherapy.model.server.ShopOwnerRankingAndScore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GamePersistence {

	private static final Logger logger = Logger.getLogger(GamePersistence.class.getSimpleName());

	/**
	 * Default Gson output of the owner; any exception is swallowed and gives an empty string.
	 */
	public static String GetShopOwner(ShopOwner owner) {

		String result = "";
		try {
			Gson gson = new GsonBuilder().create();
			result = gson.toJson(owner);
		} catch (Exception ex) {
		}

		return result;
	}
	
	/**
	 * Unlike GetShopOwner, serialization errors reach the caller here.
	 */
	public static String GetSelfStateResponse(SelfStateResponse selfState) {

		Gson gson = new GsonBuilder().create();
		return gson.toJson(selfState);
	}


	/**
	 * Only the seven fields copied into SavedGame are written, pretty-printed. Errors while
	 * serializing or writing give false, but failing to open the file, or to flush or close it,
	 * throws IOException.
	 */
	public static synchronized boolean saveGame(Game game, String fileName)
			throws IOException {
		boolean savedOK = true;

		// Opening truncates any existing file before serialization starts.
		FileWriter file = new FileWriter(fileName);

		SavedGame saveGame = new SavedGame(game.getGameName(),
				game.getState(), game.getCurrentRound(), game.getRounds(),
				game.getShoppers(), game.getShopOwners(),
				game.getRegisteredShopOwners());

		try {
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson(saveGame, SavedGame.class);
			file.write(json);

		} catch (IOException ex) {
			savedOK = false;
		} catch (Exception ex) {
			savedOK = false;
		} finally {
			file.flush();
			file.close();
		}
		return savedOK;

	}

	/**
	 * Gson fills a Game by matching JSON keys to field names. I/O errors are printed and give
	 * null. Gson's syntax errors are unchecked, so they are not caught here.
	 */
	public static synchronized Game loadGame(String fileName) {
		Game game = null;

		
		Gson gson = new Gson();
		
		// A missing file gives null; the reader is closed in any case.
		try (FileReader fileReader = new FileReader(fileName)) {
			JsonReader jsonReader = new JsonReader(fileReader);

			game = gson.fromJson(jsonReader,Game.class);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return game;

	}

	/**
	 * Streams a JSON array of objects carrying shopOwnerId, shopOwnerName and gameScore. It
	 * matches each object by name to a registered owner, then overwrites that owner's id and cash.
	 * Example: {"shopOwnerId":3,"shopOwnerName":"a","gameScore":12.5} with a registered owner "a"
	 * sets id 3 and cash 12.5, and maps key 3 to that owner.
	 */
	public static Map<Integer, ShopOwner> loadGameScore(String fileName, List<ShopOwner> registeredShopOwners) {

		Map<Integer, ShopOwner> shopOwners = new HashMap<Integer, ShopOwner>();

		try (JsonReader reader = new JsonReader(new FileReader(fileName))) {
			reader.beginArray();
			while (reader.hasNext()) {
				// Defaults are reset for every object, so a missing key gives id 0, no name or
				// score 0.0 for that entry only.
				int id = 0;
				String username = null;
				double gameScore = 0.0d;
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (name.equals("shopOwnerId")) {
						id = reader.nextInt();
					} else if (name.equals("shopOwnerName")) {
						username = reader.nextString();

					} else if (name.equals("gameScore")) {
						gameScore = reader.nextDouble();

					} else {
						// Skip values of other name:
						reader.skipValue();
					}
				}

				reader.endObject();

				ShopOwner owner = findInRegisteredShopOwners(username,
						registeredShopOwners);
				// Names not among the registered owners are dropped.
				if (owner != null) {
					owner.setId(id);
					owner.setCashInGame(gameScore);
					// A repeated id replaces the earlier owner in the map.
					shopOwners.put(id, owner);
				}
			}

			reader.endArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return shopOwners;

	}

	/**
	 * First owner whose user name equals the given one exactly, with case counting. A null name or
	 * no match gives null.
	 */
	private static ShopOwner findInRegisteredShopOwners(String name,
			List<ShopOwner> registeredShopOwners) {
		if (name == null)
			return null;
		for (ShopOwner owner : registeredShopOwners) {
			if (name.equals(owner.getUserName())) {
				return owner;
			}

		}
		return null;
	}

	


	/**
	 * Every entry gets ranking 0 and no round score. Entries follow the map's iteration order.
	 * Exceptions reach the caller after the file is closed.
	 */
	public static void dumpParticipantsInRound(Game game, String fileName)
			throws IOException {

		// Opened before the try, so an open failure throws without being logged.
		FileWriter file = new FileWriter(fileName);

		try {
			// The list follows the map's value order, which sets the order of the written array.
			List<ShopOwner> shopOwners = new ArrayList<ShopOwner>(game.getShopOwners().values());
			List<ShopOwnerRankingAndScore> participants = new ArrayList<ShopOwnerRankingAndScore>();
			
			for(ShopOwner owner:shopOwners) {
				ShopOwnerRankingAndScore p = new ShopOwnerRankingAndScore();
				p.setRanking(0);
				p.setShopOwnerId(owner.getId());
				p.setShopOwnerName(owner.getUserName());
				p.setGameScore(owner.getCashInGame());
				participants.add(p);
			}
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson(participants.toArray(new ShopOwnerRankingAndScore[0]));
			file.write(json);

		} catch (IOException ex) {
			logger.error(GameController.getStackTrace(ex));
			throw ex;
		} finally {
			file.flush();
			file.close();
		}

	}

	/**
	 * Writes every owner's ranking, id, name, game score and round score as a pretty-printed JSON
	 * array. Errors while building or writing give false; open, flush or close failures throw.
	 */
	public static boolean dumpGameScores(Game game, String fileName)
			throws IOException {
		boolean savedOK = true;

		FileWriter file = new FileWriter(fileName);

		try {
			List<ShopOwner> shopOwners = new ArrayList<ShopOwner>(game.getShopOwners().values());
			ShopOwnerRankingAndScore[] scores = new ShopOwnerRankingAndScore[shopOwners.size()];
			// Sorting uses ShopOwner's own compareTo, so the ranking follows that order.
			Collections.sort(shopOwners);
			int i = 0;
			for(ShopOwner owner:shopOwners) {
				ShopOwnerRankingAndScore p = new ShopOwnerRankingAndScore();
				// Ranking is the index after sorting and starts at 0. Example: three owners get
				// rankings 0, 1 and 2.
				p.setRanking(i);
				p.setShopOwnerId(owner.getId());
				p.setShopOwnerName(owner.getUserName());
				p.setGameScore(owner.getCashInGame());
				p.setRoundScore(owner.getRoundScore());
				scores[i] = p;
				i++;
			}
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson(scores);
			file.write(json);

		} catch (IOException ex) {
			savedOK = false;
		} catch (Exception ex) {
			savedOK = false;
		} finally {
			file.flush();
			file.close();
		}

		return savedOK;

	}

	/**
	 * Reads every Participant element anywhere under the root. Each one's Team text becomes the
	 * user name and its Password text the password, and each becomes a new ShopOwner. Parse and
	 * I/O errors are logged and give an empty or partial list.
	 */
	public static ArrayList<ShopOwner> loadShopOwners(String fileName) {
		ArrayList<ShopOwner> participants = new ArrayList<ShopOwner>();

		Document dom;
		// Make an instance of the DocumentBuilderFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// use the factory to take an instance of the document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// never resolve external entities or DTDs
			db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// parse using the builder to get the DOM mapping of the
			// XML file
			dom = db.parse(fileName);

			Element doc = dom.getDocumentElement();
			NodeList nl = doc.getElementsByTagName("Participant");

			int length = nl.getLength();
			if (nl.getLength() > 0) {
				for (int index = 0; index <= length - 1; index++) {
					ParticipantParameters participant = new ParticipantParameters();
					// Only direct child elements are checked, and other children such as Id or
					// Email are ignored. A Participant without a Team keeps whatever user name
					// ParticipantParameters starts with.
					NodeList childs = nl.item(index).getChildNodes();
					for (int index2 = 0; index2 <= childs.getLength() - 1; index2++) {
						Node n = childs.item(index2);
						if (n.getNodeName() == "Team") {
							participant.setUserName(n.getTextContent());
						}
						if (n.getNodeName() == "Password") {
							participant.setPassword(n.getTextContent());
						}

					}
					participants.add(new ShopOwner(participant));
				}

				return participants;
			}

		} catch (ParserConfigurationException pce) {
			logger.error(GameController.getStackTrace(pce));
		} catch (SAXException se) {
			logger.error(GameController.getStackTrace(se));
		} catch (IOException ioe) {
			logger.error(GameController.getStackTrace(ioe));
		}

		return participants;

	}

	/**
	 * Appends one Participant with a fresh random UUID and fixed Email and RegisteredBy texts,
	 * then rewrites the whole file. Parse and write errors are logged and give false.
	 */
	public static boolean addShopOwnerToXML(ShopOwner owner, String fileName)
			throws IOException {

		Element e = null;
		Document dom;
		// Make an instance of the DocumentBuilderFactory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// use the factory to take an instance of the document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// never resolve external entities or DTDs
			db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// parse using the builder to get the DOM mapping of the
			// XML file
			dom = db.parse(fileName);

			Element doc = dom.getDocumentElement();

			Element participant = dom.createElement("Participant");
			// A new UUID on every call, so adding the same owner twice gives two Participants with
			// different ids.
			UUID id = UUID.randomUUID();
			e = dom.createElement("Id");
			e.appendChild(dom.createTextNode(id.toString()));
			participant.appendChild(e);

			e = dom.createElement("Email");
			e.appendChild(dom.createTextNode("not provided"));
			participant.appendChild(e);

			e = dom.createElement("Team");
			e.appendChild(dom.createTextNode(owner.getUserName()));
			participant.appendChild(e);

			e = dom.createElement("Password");
			e.appendChild(dom.createTextNode(owner.getPassword()));
			participant.appendChild(e);

			e = dom.createElement("RegisteredBy");
			e.appendChild(dom.createTextNode("System"));
			participant.appendChild(e);

			e = dom.createElement("RegisteredOn");

			// Subtracts the default zone's current offset so the local-time text of Timestamp
			// shows UTC wall time. Example: at 14:00 in a zone two hours ahead, the offset is
			// 7200000 ms and the text reads 12:00:00.0 on that date.
			Calendar cal = Calendar.getInstance();
			long offset = cal.getTimeZone().getOffset(System.currentTimeMillis());
			String utc = new Timestamp(System.currentTimeMillis() - offset).toString();

			e.appendChild(dom.createTextNode(utc));
			participant.appendChild(e);

			// Appended as the last child of the root, where loadShopOwners will find it.
			doc.appendChild(participant);

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer tr = tf.newTransformer();
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty(OutputKeys.METHOD, "xml");
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			// send DOM to file
	        try (FileOutputStream out = new FileOutputStream(fileName,false)) {
	        	// The whole DOM is built in memory before the file is opened without append, so
	        	// the original is only truncated once output starts.
	        	tr.transform(new DOMSource(dom), new StreamResult(out));
	        }

		} catch (ParserConfigurationException pce) {
			logger.error(GameController.getStackTrace(pce));
			return false;
		} catch (SAXException se) {
			logger.error(GameController.getStackTrace(se));
			return false;
		} catch (TransformerException te) {
			logger.error(GameController.getStackTrace(te));
			return false;
		} catch (IOException ioe) {
			logger.error(GameController.getStackTrace(ioe));
			return false;
		}	
		return true;
	}

	/**
	 * Expects a top-level object whose "roundParameters" array maps onto RoundParameters by field
	 * name. Only IOException is caught, so Gson's unchecked parse errors reach the caller.
	 */
	public static List<RoundParameters> LoadRounds(String filename) {
		logger.info(String.format("Loading rounds parameters from %s", filename));
		List<RoundParameters> params = new ArrayList<RoundParameters>();
		Gson gson = new Gson();

		// A missing file gives an empty list; the reader is closed in any case.
		try (FileReader fileReader = new FileReader(filename)) {
			JsonReader jsonReader = new JsonReader(fileReader);
			jsonReader.setLenient(true);
			JsonParser parser = new JsonParser();

			// getAsJsonObject requires the top-level value to be an object.
			JsonObject jObj = parser.parse(jsonReader).getAsJsonObject();
			JsonArray jArray = jObj.getAsJsonArray("roundParameters");

			Type collectionType = new TypeToken<List<RoundParameters>>(){}.getType();
			params = gson.fromJson(jArray, collectionType);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return params;
	}
		
	/**
	 * Same pattern as LoadRounds, reading the "shoppers" array into Shopper objects.
	 */
	public static List<Shopper> LoadShoppers(String filename) {	
		Gson gson = new Gson();
		List<Shopper> shoppers = new ArrayList<Shopper>();
		

		// A missing file gives an empty list; the reader is closed in any case.
		try (FileReader fileReader = new FileReader(filename)) {
			JsonReader jsonReader = new JsonReader(fileReader);
			jsonReader.setLenient(true);

			JsonParser parser = new JsonParser();

			JsonObject jObj = parser.parse(jsonReader).getAsJsonObject();
			JsonArray jArray = jObj.getAsJsonArray("shoppers");

			Type collectionType = new TypeToken<List<Shopper>>(){}.getType();
			shoppers = gson.fromJson(jArray, collectionType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return shoppers;
	}
	
	/**
	 * Reads the "stocksPerRound" object. Its keys are parsed into Integer round numbers, and each
	 * maps to a list of Stock. Example: {"stocksPerRound":{"1":[...]}} gives key 1. The two
	 * converters let stock type and classification texts match their enum constants without regard
	 * to case.
	 */
	public static Map<Integer,List<Stock>> loadWarehouse(String fileName)  {
		Map<Integer,List<Stock>> stocks = new HashMap<Integer,List<Stock>>();	
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		
		gsonBuilder.registerTypeAdapter(Stock.StockType.class, new StockTypeConverter());
		gsonBuilder.registerTypeAdapter(Stock.Classification.class, new ClassificationConverter());
		
		Gson gson = gsonBuilder.create();
		

		// A missing file gives an empty map; the reader is closed in any case.
		try (FileReader fileReader = new FileReader(fileName)) {
			JsonReader jsonReader = new JsonReader(fileReader);

			JsonParser parser = new JsonParser();

			JsonObject jObj = parser.parse(jsonReader).getAsJsonObject();
			JsonObject jDict = jObj.getAsJsonObject("stocksPerRound");


			Type dictType = new TypeToken<Map<Integer,List<Stock>>>(){}.getType();
			// A type or classification text that no constant matches leaves that Stock field null
			// rather than failing the load.
			stocks = gson.fromJson(jDict,dictType);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stocks;
		
	}
	
	/**
	 * Reads the whole file in 4096-character chunks using FileReader's platform default charset.
	 * An empty file gives an empty string, and the reader is closed even when reading fails.
	 */
	public static String ReadAll (File file) throws IOException {

	    char[] chr = new char[4096];
	    final StringBuffer buffer = new StringBuffer();
	    FileReader reader = new FileReader(file);
	    try {
	        int len;
	        // read returns -1 at end of file, which ends the loop.
	        while ((len = reader.read(chr)) > 0) {
	            buffer.append(chr, 0, len);
	        }
	    } finally {
	        reader.close();
	    }
	    return buffer.toString();
	}


}
