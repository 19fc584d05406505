/*
 * Encodes and decodes the client's game messages in three forms: binary packets whose first byte
 * picks the kind, text system messages whose first character picks the kind, and key/value params
 * carried by table snapshot and update packets. A caller classifies a message with getPacketType
 * or getSystemMessageType, then passes the same array or string to the matching parse method. Each
 * of those methods steps over the leading code itself, except parsePlayerInfo, which reads from
 * offset zero. Binary fields go through ByteBuffer in its default big-endian order, and text is
 * UTF-8. The only shared state is the static Jackson ObjectMapper used for tournament-result JSON.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.api.defined.Parameter;
import com.telvetra.firebase.api.util.ParameterUtil;
import com.telvetra.firebase.io.protocol.Param;
import com.telvetra.firebase.io.protocol.TableSnapshotPacket;
import com.telvetra.firebase.io.protocol.TableUpdatePacket;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import net.dalvitia.iqwarsclient.model.AnswerConfirmation;
import net.dalvitia.iqwarsclient.model.CreditType;
import net.dalvitia.iqwarsclient.model.GameStatus;
import net.dalvitia.iqwarsclient.model.PlayerInfo;
import net.dalvitia.iqwarsclient.model.PlayersAnswered;
import net.dalvitia.iqwarsclient.model.Question;
import net.dalvitia.iqwarsclient.model.Standings;
import net.dalvitia.iqwarsclient.model.TopPlayer;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentPlayer;
import net.dalvitia.iqwarsclient.model.TournamentResult;
import net.dalvitia.iqwarsclient.model.TournamentStart;
import net.dalvitia.iqwarsclient.model.TournamentType;

public class Protocol {
	
	/**
	 * Used for every text field, both when decoding question, answer, hint and standings bytes and
	 * when encoding a text answer.
	 */
	private final static Charset CHARSET = StandardCharsets.UTF_8;

	/**
	 * Values of the first byte of a binary packet; getPacketType maps the inbound ones, and the
	 * answer, unregister and give-up codes are written by the encoders here.
	 */
	private final static byte NEW_QUESTION_CODE = 0;
	private final static byte ANSWER_CODE = 1;
	private final static byte TOURNAMENT_RESULT_CODE = 2;
	private final static byte BREAK_CODE = 3;
	private final static byte TOURNAMENT_CANCEL_CODE = 4;
	private final static byte NUM_PLAYERS_ANSWERED_CODE = 5;
	
	private final static byte ANSWER_CONFIRMATION_CODE = 6;
        
    private final static byte UNREGISTER_CODE = 7;
	private final static byte UNREGISTERED_CODE = 8;
	
	private final static byte CURRENT_STANDINGS_CODE = 9;
	
	private final static byte QUESTION_HINT_CODE = 10;

	private final static byte GIVE_UP_CODE = 11;
	
	private final static byte TOURNAMENT_ENDED_MESSAGE_CODE = 12;
	
	private final static byte UPDATE_PLAYER_INFO_CODE = 13;
	
	/**
	 * First character of a text system message, checked by getSystemMessageType.
	 */
	private final static char TOURNAMENT_START_CODE = 's'; 
	private final static char TOP_PLAYERS_CODE = 't';

	/**
	 * Player status values read by parsePlayerInfo and turned into a display name there.
	 */
	private static final byte BRONZE_STATUS_CODE = 0,
			                  SILVER_STATUS_CODE = 1,
			                   GOLD_STATUS_CODE  = 2;
	public static final byte ONE_TIME_PASS_STATUS_CODE = 20;

        /**
         * Returns null for a null or empty message or an unknown first character, so callers must
         * handle null before parsing.
         */
        static public SystemMessageType getSystemMessageType(String message) {
            if (message == null || message.isEmpty()) return null;
            switch (message.charAt(0)) {
                case TOURNAMENT_START_CODE:
                    return SystemMessageType.TOURNAMENT_START;
                case TOP_PLAYERS_CODE:
                    return SystemMessageType.TOP_PLAYERS;
            }
            return null;
        }
        
        /**
         * Drops the code character, then expects at least four semicolon fields in a fixed order,
         * e.g. "s12;40;500;3000" gives table 12, 40 players, prize pool 500 and delay 3000. A
         * missing field throws ArrayIndexOutOfBoundsException and a non-numeric one throws
         * NumberFormatException.
         */
        static public TournamentStart parseTournamentStart(String message) {
            String []values = message.substring(1).split(";");
            int tableId = Integer.parseInt(values[0]);
            int numPlayers = Integer.parseInt(values[1]);
            int prizePool = Integer.parseInt(values[2]);
            long firstQuestionDelay = Long.parseLong(values[3]);
            
            return new TournamentStart(tableId, numPlayers, prizePool, firstQuestionDelay);
        }
        
	 /**
	  * Layout after the code byte: an 8-byte id, a hint flag byte, a 4-byte time limit, the
	  * length-prefixed question text, a 4-byte answer count, that many length-prefixed answers,
	  * optional image bytes, and finally a 4-byte points value.
	  */
	 public static Question parseNewQuestion(byte[] array) {
		
		 ByteBuffer buffer = ByteBuffer.wrap(array);
		 buffer.get(); // consume code
		 
		 // get header data
		 long id = buffer.getLong();
		 // Any nonzero byte counts as true.
		 boolean isHintQuestion = buffer.get() != 0;
		 int timeLimit = buffer.getInt();
		 
		 // get question
		 byte[] questionTextBytes = readLengthPrefixedBytes(buffer);
         String questionText = new String(questionTextBytes, CHARSET);
         
         // get answers
		 int numAnswers = buffer.getInt();
		 // Every answer needs at least its 4-byte length prefix, so the capacity is capped by
		 // remaining/4, which keeps a huge count from preallocating a huge list; the loop still
		 // throws on underflow if the count is too large.
		 List<String> answers = new ArrayList<String>(Math.min(numAnswers, buffer.remaining() / 4));
		 for (int i = 0; i < numAnswers; i++) {
			 byte[] answerBytes = readLengthPrefixedBytes(buffer);
			 answers.add(new String(answerBytes, CHARSET));
		 }
         
		 //get Image
		 BufferedImage image = null;
		 // Everything except the last 4 bytes is treated as image data, e.g. 104 remaining bytes
		 // give a 100-byte image; with exactly 4 left there is no image and the points are read
		 // directly.
		 if(buffer.remaining() >4){
			 try {
				 
				 // ImageIO.read returns null when no reader recognises the bytes, so the question
				 // can carry a null image even when image bytes were present.
				 image = ImageIO.read(new ByteArrayInputStream(array,buffer.position(),buffer.remaining() - 4 ));
			} catch (IOException ex) {
				// A failed image read only prints the trace; parsing continues so the question
				// still arrives without its picture.
				ex.printStackTrace(System.err);
			}
			 // Skips past the image bytes, read or not, so the next getInt reads the trailing points.
			 buffer.position(buffer.position()+buffer.remaining()-4);
		 }
		 int points = buffer.getInt();
		 
         return new Question(id, questionText, image, timeLimit, answers, isHintQuestion, points);
	 }
	 	 
	 /**
	  * Reads a 4-byte length and then that many bytes, leaving the buffer just past them. A length
	  * larger than what remains throws BufferUnderflowException before any allocation, and a
	  * negative length throws NegativeArraySizeException.
	  */
	 private static byte[] readLengthPrefixedBytes(ByteBuffer buffer) {
		 int length = buffer.getInt();
		 if (length > buffer.remaining()) {
			 throw new BufferUnderflowException();
		 }
		 byte[] bytes = new byte[length];
		 buffer.get(bytes);
		 return bytes;
	 }

	 /**
	  * Shared by all callers of parseTournamentResult.
	  */
	 static ObjectMapper mapper = new ObjectMapper();
	 

	/**
	 * Deserialises the JSON that follows the code byte; on a malformed body the error is logged
	 * and null is returned, so callers must check for null.
	 */
	public static TournamentResult parseTournamentResult(byte[] array) {
	        TournamentResult result = null;
		try {
			result = mapper.readValue(array, 1, array.length - 1, TournamentResult.class);
		} catch (IOException ex) {
			Logger.getLogger(Protocol.class.getName()).log(Level.SEVERE, null, ex);
		}
		return result;
	}

	 /**
	  * Encodes a text answer as the code byte, the 8-byte question id, then the raw UTF-8 bytes
	  * with no length prefix, so the text runs to the end of the packet; e.g. "B" yields 1+8+1 =
	  * 10 bytes.
	  */
	 public static byte[] answerToByteArray(long questionId, String answer) {

		 byte[] answerBytes = answer.getBytes(CHARSET);
		 int bufferLength = 1 + 8 + answerBytes.length;
		 
		 ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
		
		 buffer.put(ANSWER_CODE);
		 buffer.putLong(questionId);
		 buffer.put(answerBytes);
		 
		 return buffer.array();
	 }
     /**
     * Encodes an answer given as the index of the chosen option.
     * @param questionId
     * @param answerIndex
     * @return the encoded answer packet
      */
      public static byte[] answerToByteArray(long questionId, int answerIndex) {

		 // Always 13 bytes, which is how this form differs from the text form, whose length
		 // depends on the answer.
		 int bufferLength = 1 + 8 + 4; // 1 packetType 8 longquestionId + 4 integerAnsweridx
		 
		 ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
		
		 buffer.put(ANSWER_CODE);
		 buffer.putLong(questionId);
		 buffer.putInt(answerIndex);
		 
		 return buffer.array();
	 }


	/**
	 * Throws for a null or empty array. Any first byte without a case here, including the answer,
	 * unregister and give-up codes that this class writes, yields null.
	 */
	public static PacketType getPacketType(byte[] array) {

		if (array == null || array.length == 0) {
			throw new RuntimeException("Unknown packet type");
		}

		switch (array[0]) {

		case NEW_QUESTION_CODE:
			return PacketType.NEW_QUESTION;
		case TOURNAMENT_RESULT_CODE:
			return PacketType.TOURNAMENT_RESULT;
		case BREAK_CODE:
			return PacketType.BREAK;
		case TOURNAMENT_CANCEL_CODE:
		        return PacketType.TOURNAMENT_CANCEL;
		case NUM_PLAYERS_ANSWERED_CODE:
			return PacketType.NUM_PLAYERS_ANSWERED;

		case ANSWER_CONFIRMATION_CODE: 
			return PacketType.ANSWER_CONFIRMATION;
		
		case CURRENT_STANDINGS_CODE:
			return PacketType.CURRENT_STANDINGS;
		
		case QUESTION_HINT_CODE:
			return PacketType.QUESTION_HINT;

		case UNREGISTERED_CODE: 
			return PacketType.UNREGISTERED;

		case TOURNAMENT_ENDED_MESSAGE_CODE:
			return PacketType.TOURNAMENT_END;
		
		case UPDATE_PLAYER_INFO_CODE:
			return PacketType.UPDATE_PLAYER_INFO;
		
        default:
            return null;
        }
	}

	public static long parseBreakDuration(byte[] array) {
		
		ByteBuffer buffer = ByteBuffer.wrap(array);
		// Absolute read of the 8 bytes at offsets 1 to 8, right after the code byte; the buffer
		// position is not used.
		return buffer.getLong(1);
	}

	public static byte parseCancelReasonCode(byte[] array) {
		// The reason is the single byte after the code; an array shorter than 2 throws
		// ArrayIndexOutOfBoundsException.
		return array[1];
	}

        /**
         * Every value comes from the packet's params by key. A missing numeric key gives null to
         * the parser and throws, and enum fields are looked up by ordinal, so an out-of-range
         * number throws ArrayIndexOutOfBoundsException.
         */
        public static Tournament getTournament(TableSnapshotPacket packet)
        {
            long tournamentId = Long.parseLong(getParameter(packet.params, Constants.TOURNAMENT_ID_ATTRIBUTE));
            double buyin = Double.parseDouble(getParameter(packet.params, Constants.BUYIN_ATTRIBUTE));
            long time = Long.parseLong(getParameter(packet.params, Constants.START_TIME_ATTRIBUTE));
            String description = getParameter(packet.params, Constants.DESCRIPTION_ATTRIBUTE);
            int numQuestions = Integer.parseInt(getParameter(packet.params, Constants.NUM_QUESTIONS_ATTRIBUTE));
            int breakAfter = Integer.parseInt(getParameter(packet.params, Constants.BREAK_AFTER_ATTRIBUTE));
            int numRegistered = Integer.parseInt(getParameter(packet.params, Constants.NUM_REGISTERED_ATTRIBUTE));
            int minPlayers = Integer.parseInt(getParameter(packet.params, Constants.MIN_PLAYERS));
            TournamentType type = TournamentType.values()[Integer.parseInt(getParameter(packet.params, Constants.TYPE))];
            GameStatus status = GameStatus.values()[Integer.parseInt(getParameter(packet.params, Constants.STATUS))];
            
            String ctStr = getParameter(packet.params, Constants.CREDIT_TYPE_ATTRIBUTE);
            CreditType creditType = null;
            // The credit type is optional: it stays null when the key is missing or the value is
            // empty.
            if (ctStr != null && !ctStr.isEmpty()) 
                creditType = CreditType.values()[Integer.parseInt(ctStr)];
            
            // Boolean.parseBoolean gives false for a missing key or any text other than "true" in
            // any case.
            boolean finished = Boolean.parseBoolean(getParameter(packet.params, Constants.TOURNAMENT_FINISHED));
            boolean featured = Boolean.parseBoolean(getParameter(packet.params, Constants.TOURNAMENT_FEATURED));
            
            return new Tournament(packet.tableid, tournamentId, packet.name, buyin, time, description,
                    numQuestions, breakAfter, numRegistered, type, minPlayers, status, creditType, finished, featured);
        }
        
        
        /**
         * Result of a table update; registered is -1 and status is null when the update does not
         * carry them.
         */
        static class GameUpdate {
            public int registered;
            public GameStatus status;
        }


        /**
         * Both keys are optional here, unlike getTournament, since an update may carry only the
         * fields that changed.
         */
        public static GameUpdate getNumRegistered(TableUpdatePacket packet) 
        {
            String parameter = getParameter(packet.params, Constants.NUM_REGISTERED_ATTRIBUTE);
            String statusParam = getParameter(packet.params, Constants.STATUS);
            GameUpdate gu = new GameUpdate();

            if (parameter != null) {
               gu.registered = Integer.parseInt(parameter);
            }
            else {
                gu.registered = -1;
            }
            if (statusParam != null) {
                gu.status = GameStatus.values()[Integer.parseInt(statusParam)];
            }

            return gu;
         }
        
        /**
         * Returns the value of the first param whose key matches; later duplicates are ignored.
         * Null comes back both when the key is absent and when the param cannot be converted to a
         * string.
         */
        private static String getParameter(List<Param> params, String paramToGet)
        {
            for (Param param : params) {
                if (param.key.equals(paramToGet)) {
                    Parameter<String> parameter = ParameterUtil.convertAsString(param);
                    String value = null;
                    if (parameter != null) {
                        value = parameter.getValue();
                    }
                    return value;
                }
            }
            return null;
        }

	/**
	 * Unlike the other binary parsers this reads from offset zero, with no code byte. The layout
	 * is three ints, one int per CreditType for credits and then for credits won, both in enum
	 * declaration order, a long server time and an int status. With N credit types the fixed part
	 * is 24 + 8N bytes, e.g. 40 for two.
	 */
	public static PlayerInfo parsePlayerInfo(byte[] array) {
		
		ByteBuffer buffer = ByteBuffer.wrap(array);
		
		int iqScore = buffer.getInt();
		int highestPlace = buffer.getInt();
		int gamesPlayed = buffer.getInt();
		
		Map<CreditType, Integer> credits = new EnumMap<CreditType, Integer>(CreditType.class);
		for (CreditType creditType : CreditType.values()) {
			credits.put(creditType, buffer.getInt());
		}
		
		Map<CreditType, Integer> creditsWon = new EnumMap<CreditType, Integer>(CreditType.class);
		for (CreditType creditType : CreditType.values()) {
			creditsWon.put(creditType, buffer.getInt());
		}

		long serverTime = buffer.getLong();
		int playerStatus = buffer.getInt();
		 
		List<Long> registeredIn = new LinkedList<Long> ();
		// Each remaining 8 bytes is one id; a trailing group shorter than 8 throws
		// BufferUnderflowException.
		while (buffer.hasRemaining()) {
			registeredIn.add(buffer.getLong());
		}
	        String playerStatusString;
		// Both the one-time-pass code and the silver code show as "Silver", and any unknown value
		// falls back to "Bronze".
		switch(playerStatus){
                case ONE_TIME_PASS_STATUS_CODE:
                    playerStatusString="Silver";
                    break;
                case BRONZE_STATUS_CODE:
                    playerStatusString="Bronze";
                    break;
                case SILVER_STATUS_CODE:
	              playerStatusString="Silver";
                    break;	
                case GOLD_STATUS_CODE:
    	              playerStatusString="Gold";
                    break;
                default: playerStatusString="Bronze";
		}
		
		
		return new PlayerInfo(iqScore, highestPlace, gamesPlayed, credits, creditsWon, registeredIn,
				serverTime,
				playerStatusString);
	}

	public static PlayersAnswered parsePlayersAnswered(byte[] array) {
		
		ByteBuffer buffer = ByteBuffer.wrap(array);
		buffer.get(); // consume first byte with code info
		// Java evaluates arguments left to right, so the int at offset 1 becomes the first
		// constructor argument and the int at offset 5 the second.
		return new PlayersAnswered(buffer.getInt(), buffer.getInt());
	}

	public static AnswerConfirmation parseAnswerConfirmation(byte[] array) {
		
		ByteBuffer buffer = ByteBuffer.wrap(array);
		buffer.get(); // consume code
		return new AnswerConfirmation(buffer.getInt(), buffer.getInt());
	}

	public static Standings parseCurrentStandings(byte[] array) {
		ByteBuffer buffer = ByteBuffer.wrap(array);
		buffer.get(); // packet type
		int place = buffer.getInt();
		int winnings = buffer.getInt();
		
		// the rest of the packet is a text list of players, five fields each
		String nicknames = new String(array, 9, array.length - 9, CHARSET).substring(1); 
		
		String[] splitString = nicknames.split(";");
		// Fields come in groups of five (nickname, three ints, credit flag); a trailing partial
		// group is ignored, e.g. 12 fields give n = 2.
		int n = splitString.length / 5;
		List<TournamentPlayer> players = new ArrayList<TournamentPlayer>(n);
		for (int i = 0; i < n; i++) {
			players.add(new TournamentPlayer(
					splitString[5 * i],  
					Integer.parseInt(splitString[5 * i + 1]), 
					Integer.parseInt(splitString[5 * i + 2]), 
					Integer.parseInt(splitString[5 * i + 3]),
					splitString[5 * i + 4].equals("R") ? CreditType.REAL : CreditType.PLAY));
		}

		// The first group is passed separately from the rest, so at least one complete group is
		// needed or get(0) throws. The rest is a subList view backed by the new list.
		return new Standings(place, winnings, players.get(0), players.subList(1, players.size()));
	}

	/**
	 * A single code byte with no payload; the same holds for the give-up packet below.
	 */
	public static byte[]  unregisterToByteArray() {
		return new byte[]{UNREGISTER_CODE};
	}

	public static byte[] giveupToByteArray() {
		return new byte[]{GIVE_UP_CODE};
	}

        /**
         * Drops the code character and reads nickname/score pairs, e.g. "tann;140;bob;132" gives
         * two players; an odd trailing field is ignored and a non-numeric score throws
         * NumberFormatException.
         */
        public static List<TopPlayer> parseTopPlayers(String message) {
            String[] players = message.substring(1).split(";");
            int n = players.length / 2;
            List<TopPlayer> topPlayers = new ArrayList<TopPlayer>(n);
            for (int i = 0; i < n; i++) {
                topPlayers.add(new TopPlayer(players[2*i], Integer.parseInt(players[2*i+1])));
            }
            return topPlayers;
        }

	/**
	 * After the code byte the packet holds one length-prefixed UTF-8 string; any bytes after it
	 * are ignored.
	 */
	static String parserHint(byte[] array) {
             ByteBuffer buffer = ByteBuffer.wrap(array);
             buffer.get(); // consume code

             // get hint text
            byte[] hintTextBytes = readLengthPrefixedBytes(buffer);
             
            return new String(hintTextBytes, CHARSET);
	}

}
