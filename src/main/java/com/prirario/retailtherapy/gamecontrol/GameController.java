/*
 * Routes participant and administrator requests into the shared game model and drives each round
 * through its lifecycle. A round is opened with openRound, moved to bidding by startRound or
 * startBiddingPhase, moved to trading by startTradingPhase, and closed by terminateRound, which
 * scores the owners and saves files named by round id. Request handlers check the shop owner,
 * delegate to the Game, ShopOwner, Shop, Warehouse and Grid objects, and mostly report the outcome
 * as a response object with a success flag and a message. Methods such as refreshShoppers,
 * refreshAdverts and evictShops take the timer task driving them as a parameter, and because they
 * are synchronized they run under the same lock as the request handlers.
 */
package com.prirario.retailtherapy.gamecontrol;

import com.prirario.retailtherapy.entity.BuyResponse;
import com.prirario.retailtherapy.entity.BuyShopParameters;
import com.prirario.retailtherapy.entity.BuyStockParameters;
import com.prirario.retailtherapy.entity.ClockCheck;
import com.prirario.retailtherapy.entity.GameStateResponse;
import com.prirario.retailtherapy.entity.JoinGameResponse;
import com.prirario.retailtherapy.entity.ParticipantGameParametersResponse;
import com.prirario.retailtherapy.entity.PlaceAdvertParameters;
import com.prirario.retailtherapy.entity.PlaceAdvertResponse;
import com.prirario.retailtherapy.entity.PlaceBlockerParameters;
import com.prirario.retailtherapy.entity.PlaceBlockerResponse;
import com.prirario.retailtherapy.entity.RequestShopResponse;
import com.prirario.retailtherapy.entity.RoundStateResponse;
import com.prirario.retailtherapy.entity.SelfStateResponse;
import com.prirario.retailtherapy.entity.ShopResponse;
import com.prirario.retailtherapy.entity.ShopperResponse;
import com.prirario.retailtherapy.entity.server.AddParticipantResponse;
import com.prirario.retailtherapy.entity.server.GameConfigurationResponse;
import com.prirario.retailtherapy.entity.server.GridCellsResponse;
import com.prirario.retailtherapy.entity.server.ParticipantState;
import com.prirario.retailtherapy.entity.server.ParticipantsRoundResponse;
import com.prirario.retailtherapy.model.Advert;
import com.prirario.retailtherapy.model.Blocker;
import com.prirario.retailtherapy.model.GameState;
import com.prirario.retailtherapy.model.GridCellWrapper;
import com.prirario.retailtherapy.model.ParticipantParameters;
import com.prirario.retailtherapy.model.Position;
import com.prirario.retailtherapy.model.RoundParameters;
import com.prirario.retailtherapy.model.RoundStateEnum;
import com.prirario.retailtherapy.model.ShopOwnerResponse;
import com.prirario.retailtherapy.model.Shopper.AddShopperTimerTask;
import com.prirario.retailtherapy.model.Shopper.RouteType;
import com.prirario.retailtherapy.model.Shopper.Shopper;
import com.prirario.retailtherapy.model.Shopper.ShopperTimerTask;
import com.prirario.retailtherapy.model.Stock;
import com.prirario.retailtherapy.model.StockEntry;
import com.prirario.retailtherapy.model.StocksPerRound;
import com.prirario.retailtherapy.model.server.EvictShopsTimerTask;
import com.prirario.retailtherapy.model.server.Game;
import com.prirario.retailtherapy.model.server.Grid;
import com.prirario.retailtherapy.model.server.GridCell;
import com.prirario.retailtherapy.model.server.RemoveAdvertTimerTask;
import com.prirario.retailtherapy.model.server.RequestShop;
import com.prirario.retailtherapy.model.server.Round;
import com.prirario.retailtherapy.model.server.Shop;
import com.prirario.retailtherapy.model.server.ShopKey;
import com.prirario.retailtherapy.model.server.ShopOwner;
import com.prirario.retailtherapy.model.server.StartGameParameters;
import com.prirario.retailtherapy.model.server.Warehouse;
import com.prirario.retailtherapy.utils.GamePersistence;
import com.prirario.retailtherapy.utils.Settings;
import com.prirario.retailtherapy.utils.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class GameController {
    private static final Logger logger = Logger.getLogger(GameController.class.getSimpleName());
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance,
     * which callers reach through instance().
     */
    private static final GameController gameCtrl = new GameController();
    /**
     * Cached reference to the Game singleton. resetGameInstance re-reads it after a reset, while
     * several methods call Game.gameInstance() directly instead.
     */
    private Game game = Game.gameInstance();
    /**
     * refreshTimer runs shopper movement and shopper addition. refreshAdverts runs advert expiry
     * and shop eviction on one thread. refreshGameStateTimer runs GameTimerTask. terminateRound
     * cancels and clears the first two.
     */
    private Timer refreshTimer, refreshGameStateTimer, refreshAdverts;
    private boolean isInFlyRegistrationAllowed;
    /**
     * The game state and score paths are String.format patterns with one placeholder for a round
     * id. terminateRound fills it with the finishing round's id, and startGame fills it with the
     * round before the starting one.
     */
    private String gameStateFilePath, gameScoreFilePath, registeredShopOwnerXMLFilePath, WarehouseFilePath, ShopperFilePath;
    private boolean SetMaxAmountNeeded = false;

    /**
     * Returns null until startGame installs the first Round.
     */
    public Round currentRound() {
        return game.getCurrentRound();
    }

    private GameController() {
    }

    public static GameController instance() {
        return gameCtrl;
    }

    public boolean isInFlyRegistrationAllowed() {
        return isInFlyRegistrationAllowed;
    }

    public void setInFlyRegistrationAllowed(boolean isInFlyRegistrationAllowed) {
        this.isInFlyRegistrationAllowed = isInFlyRegistrationAllowed;
    }

    public String getGameStateFilePath() {
        return gameStateFilePath;
    }

    public void setGameStateFilePath(String gameStateFilePath) {
        this.gameStateFilePath = gameStateFilePath;
    }

    public String getGameScoreFilePath() {
        return gameScoreFilePath;
    }

    public void setGameScoreFilePath(String gameScoreFilePath) {
        this.gameScoreFilePath = gameScoreFilePath;
    }

    public String getRegisteredShopOwnerXMLFilePath() {
        return registeredShopOwnerXMLFilePath;
    }

    public void setRegisteredShopOwnerXMLFilePath(String registeredShopOwnerXMLFilePath) {
        this.registeredShopOwnerXMLFilePath = registeredShopOwnerXMLFilePath;
    }

    public String getWarehouseFilePath() {
        return WarehouseFilePath;
    }

    public void setWarehouseFilePath(String warehouseFilePath) {
        this.WarehouseFilePath = warehouseFilePath;
    }

    public String getShopperFilePath() {
        return ShopperFilePath;
    }

    public void setShopperFilePath(String shopperFilePath) {
        this.ShopperFilePath = shopperFilePath;
    }

    public boolean isSetMaxAmountNeeded() {
        return SetMaxAmountNeeded;
    }

    public void setSetMaxAmountNeeded(boolean setMaxAmountNeeded) {
        this.SetMaxAmountNeeded = setMaxAmountNeeded;
    }

    /**
     * Replaces the Game singleton and refreshes the cached field, so later calls here see the new
     * instance.
     */
    public synchronized void resetGameInstance() {
        Game.resetGameInstance();
        game = Game.gameInstance();
    }

    public synchronized void RecoverGameFromFile(String file) {
        // ToDo: implement loading game
    }

    /**
     * The total counts only rounds put into the game's round map, which openRound does. Round id,
     * parameters and state are filled only once a current round exists.
     */
    public synchronized GameStateResponse getCurrentGameState() {
        GameStateResponse response = new GameStateResponse();
        response.setIsSuccess(true);
        response.setTotalNumOfRounds(game.getRounds().size());
        response.setResponseMessage("Success");
        response.setCurrentGameState(game.getState());
        if (game.getCurrentRound() != null) {
            response.setRoundId(game.getCurrentRound().getRoundId());
            response.setRoundParameters(game.getCurrentRound().getParameters());
            response.setRoundState(game.getCurrentRound().getState());
        }
        return response;
    }

    /**
     * Lists the current round's participants. Game score comes from cash in game, round score from
     * cash inflow, and stock value is reported as 0. With no round or no participants, the
     * response still succeeds but carries no participants array.
     */
    public synchronized ParticipantsRoundResponse getAllParticipants() {
        ParticipantsRoundResponse response = new ParticipantsRoundResponse();
        Round currentRound = game.getCurrentRound();
        try {
            if (currentRound != null && currentRound.getParticipantsInRound() != null && currentRound.getParticipantsInRound().size() > 0) {

                List<ParticipantState> participantStateList = new ArrayList<>();
                for (ShopOwner owner : currentRound.getParticipantsInRound().values()) {
                    ParticipantState participantState = new ParticipantState();
                    participantState.setId(owner.getId());

                    participantState.setGameScore(owner.getCashInGame());
                    participantState.setRoundScore(owner.getCashInflow());

                    participantState.setName(owner.getUserName());
                    participantState.setStockValue(0);
                    participantStateList.add(participantState);

                }
                response.setParticipants(participantStateList.toArray(new ParticipantState[0]));
            }
            response.setResponseMessage("Success");
            response.setIsSuccess(true);
        } catch (Exception ex) {
            String error = new StringBuilder()
                    .append("Failed to get participants detail in round, ")
                    .append("exception thrown: ")
                    .append(ex.toString())
                    .toString();
            response.setResponseMessage(error);
            response.setIsSuccess(false);
        }
        return response;
    }

    /**
     * Builds the per-round stock catalogue from the Warehouse map and a score row for every shop
     * owner in the game, not only those in the current round. Unlike getAllParticipants, the round
     * score here is taken from cash in round.
     */
    public GameConfigurationResponse getConfiguration() {
        GameConfigurationResponse response = new GameConfigurationResponse();
        try {
            response.setIsSuccess(true);
            response.setResponseMessage("Success");
            // The array is sized from the map and filled in the map's iteration order, so entry
            // order decides array order.
            StocksPerRound[] stocksPerRounds = new StocksPerRound[Warehouse.instance().getStockMap().size()];
            int i = 0;
            Set<Map.Entry<Integer, List<Stock>>> entries = Warehouse.instance().getStockMap().entrySet();
            for (Map.Entry<Integer, List<Stock>> entry : entries) {
                StocksPerRound stock = new StocksPerRound();
                stock.setRoundId(entry.getKey());
                stock.setStocks(entry.getValue().toArray(new Stock[0]));
                stocksPerRounds[i++] = stock;
            }

            response.setStockPerRound(stocksPerRounds);

            // Copying the values into an array gives an indexed snapshot for the loop below.
            List<ShopOwner> shopOwners = Arrays.asList(game.getShopOwners().values().toArray(new ShopOwner[0]));

            ParticipantState participantStates[] = new ParticipantState[shopOwners.size()];

            for (int j = 0; j < shopOwners.size(); j++) {
                ParticipantState participantState = new ParticipantState();
                ShopOwner shopOwner = shopOwners.get(j);
                participantState.setId(shopOwner.getId());
                participantState.setGameScore(shopOwner.getCashInGame());
                participantState.setRoundScore(shopOwner.getCashInRound());
                participantState.setName(shopOwner.getUserName());
                participantState.setStockValue(0);
                participantStates[j] = participantState;
            }

            response.setParticipants(participantStates);

        } catch (Exception ex) {
            response.setIsSuccess(false);
            response.setResponseMessage(new StringBuilder()
                    .append("Failed to retrieve configuration. ")
                    .append(ex).toString());
        }
        return response;
    }

    /**
     * Turns addParticipant's result into a client message and a participant id. The id is -1 when
     * the result carries no participant. Any exception, such as a null current round reached in
     * addParticipant, becomes a failure response here.
     */
    public synchronized JoinGameResponse joinGame(ParticipantParameters participantParameters) {
        JoinGameResponse response = new JoinGameResponse();
        try {
            AddParticipantResponse addParticipantResponse = addParticipant(participantParameters);
            String msg = (addParticipantResponse.getIsSuccess()) ?
                    (new StringBuilder()
                    .append("You've joined the game successfully!")
                    .append(addParticipantResponse.getResponseMessage()).toString()) :
                    (new StringBuilder()
                    .append("Sorry, failed joining game, pls retry. ")
                    .append(addParticipantResponse.getResponseMessage()).toString());
            int participantId = (addParticipantResponse.getParticipant() == null) ? -1 : addParticipantResponse.getParticipant().getId();
            response.setParticipantId(participantId);
            response.setResponseMessage(msg);
            response.setIsSuccess(addParticipantResponse.getIsSuccess());
        } catch (Exception e) {
            response.setResponseMessage(new StringBuilder()
                    .append("Failed to join game, exception: ")
                    .append(e.toString()).toString());
            response.setIsSuccess(false);
        }
        return response;
    }

    /**
     * Queues a bid for the cell at the given row and column through Game.requestShop. Cash left is
     * reported only when the request is accepted. An exception's message becomes the response
     * message with failure.
     */
    public synchronized RequestShopResponse requestShop(BuyShopParameters param) throws IOException {

        logger.info(new StringBuilder()
                .append("requestShop(...): Row ")
                .append(param.getRow())
                .append("; Column ")
                .append(param.getColumn())
                .append("; BidAmount ")
                .append(param.getBidAmount())
                .append("; ShopOwnerId ")
                .append(param.getShopOwnerId())
                .toString());

        RequestShopResponse response = new RequestShopResponse();
        // Unknown owner ids are rejected before the game is touched.
        ShopOwner shopOwner = game.getShopOwner(param.getShopOwnerId());
        if (shopOwner == null) {
            response.setMessage("Invalid ShopOwnerId");
            response.setIsSuccess(false);
            return response;
        }

        try {
            boolean isSuccess = game.requestShop(shopOwner,
                    param.getRow(),
                    param.getColumn(),
                    param.getBidAmount());
            response.setIsSuccess(isSuccess);

            if (isSuccess) {
                response.setMessage("Request placed successfully");
                response.setCashLeft(shopOwner.getCashInRound());
            } else {
                response.setMessage("Request failed");
            }
        } catch (Exception exception) {
            response.setMessage(exception.getMessage());
            response.setIsSuccess(false);
        }
        return response;
    }

    /**
     * The checks run in this order: the owner exists, round cash is not negative, and quantity is
     * at least 1. Only then does ShopOwner.buyStock decide. Both outcomes report the owner's cash
     * in round as it stands after that call.
     */
    public synchronized BuyResponse buyStock(BuyStockParameters param) {
        double remainingCash = 0.0;
        ShopOwner buyer = Game.gameInstance().getShopOwner(param.getShopOwnerId());

        if (buyer == null) {
            String message = new StringBuilder()
                    .append("buyStock() - Invalid ShopOwnerId: ")
                    .append(param.getShopOwnerId())
                    .toString();
            logger.info(message);

            return new BuyResponse(false, message, remainingCash);
        }

        remainingCash = buyer.getCashInRound();
        Stock.StockType requestedStock = param.getStockType();
        // Zero cash passes this check, since only a negative value fails. Whether zero cash can
        // buy anything is left to ShopOwner.buyStock.
        if (Double.compare(remainingCash, 0.0) < 0) {
            String message = new StringBuilder()
                    .append("buyStock() - FAILED: ShopOwner [")
                    .append(buyer.getUserName())
                    .append("] cash in round is insufficient")
                    .toString();
            logger.info(message);
            return new BuyResponse(false, message, remainingCash);
        }

        // Rejects zero and negative quantities. For example, quantity 0 returns failure with the
        // unchanged cash.
        if (param.getQuantity() < 1) {
            String message = new StringBuilder()
                    .append("buyStock() - FAILED: ShopOwner [")
                    .append(buyer.getUserName())
                    .append("] requested quantity < 1")
                    .toString();
            logger.info(message);
            return new BuyResponse(false, message, remainingCash);
        }

        //ToDo: Validate shopId
        if (buyer.buyStock(requestedStock,
                param.getQuantity(),
                param.getShopId())) {
            String message = new StringBuilder()
                    .append("buyStock() - Stock purchased: ")
                    .append(requestedStock)
                    .append(", ")
                    .append(param.getQuantity())
                    .append(", ")
                    .append(param.getShopId())
                    .toString();
            logger.info(message);
            return new BuyResponse(true,
                    message,
                    buyer.getCashInRound());
        } else {
            String message = new StringBuilder()
                    .append("buyStock() -  FAILED: Could not purchase from Warehouse: ")
                    .append(requestedStock)
                    .append(", ")
                    .append(param.getQuantity())
                    .append(", ")
                    .append(param.getShopId())
                    .toString();
            return new BuyResponse(false,
                    message,
                    buyer.getCashInRound());
        }
    }

    /**
     * The response starts at FAILED8, so an owner rejected by validateShopOwner gets that enum's
     * message. Success is decided by the enum name containing SUCCESS. An exception keeps the
     * response value but replaces the message with FAILED9's text plus the request details.
     */
    public synchronized PlaceAdvertResponse placeAdvert(PlaceAdvertParameters param) throws IOException {
        Utils.Response response = Utils.Response.FAILED8;
        String message = response.getMessage();
        try {
            ShopOwner owner = Game.gameInstance().getShopOwner(param.getShopOwnerId());
            if (validateShopOwner(owner)) {
                response = placeAdvertIfCashAdequate(owner.getCashInRound(), param);
                message = response.getMessage();
            }
        } catch (Exception ex) {
            message = new StringBuilder()
                    .append(Utils.Response.FAILED9.getMessage())
                    .append(ex.getMessage())
                    .append(", shopId:")
                    .append(param.getShopId())
                    .append(", shopOwnerId: ")
                    .append(param.getShopOwnerId())
                    .append(", ")
                    .append(param.getDirection())
                    .append(", ")
                    .append(param.getStockType().name())
                    .toString();
        }

        boolean isSuccess = response.name().contains("SUCCESS");
        logger.info(new StringBuilder()
                .append("placeAdvert() - ")
                .append(message)
                .toString());

        return new PlaceAdvertResponse(isSuccess, message);
    }

    /**
     * Follows the same steps as placeAdvert for blockers, but has no catch, so an exception from
     * the blocker path reaches the caller.
     */
    public synchronized PlaceBlockerResponse placeBlocker(PlaceBlockerParameters param) throws IOException {
        Utils.Response response = Utils.Response.FAILED8;
        double remainingCash = 0.0;
        ShopOwner owner = Game.gameInstance().getShopOwner(param.getShopOwnerId());
        if (validateShopOwner(owner)) {
            remainingCash = owner.getCashInRound();
            response = placeBlockerIfCashAdequate(remainingCash, param);
        }
        String message = response.getMessage();
        boolean isSuccess = response.name().contains("SUCCESS");

        logger.info(new StringBuilder()
                .append("placeBlocker() - ")
                .append(message)
                .toString());

        return new PlaceBlockerResponse(isSuccess, message);
    }

    /**
     * Stamps the server time and stores server time minus participant time. For example, a
     * participant time of 1000 ms and a server time of 1250 ms give 250, so a positive value means
     * the server clock is ahead.
     */
    public synchronized ClockCheck checkClock(ClockCheck participantClock) {
        participantClock.setRetailTherapyClockInMilliSec(new Date().getTime());
        participantClock.setTimeDifferenceInMilliSec(participantClock.getRetailTherapyClockInMilliSec() -
                participantClock.getParticipantClockInMilliSec());
        return participantClock;
    }

    /**
     * Builds a snapshot of the current round: its shoppers, every participant with their shops,
     * and the status of every grid cell. Game state is set first; the round details are set only
     * when a current round exists. On an exception, the round fields fall back to defaults with
     * state FINISHED and the response is marked failed.
     */
    public synchronized RoundStateResponse getRoundState() {
        RoundStateResponse response = new RoundStateResponse();
        try {
            response.setCurrentGameState(game.getState());
            if (game.getCurrentRound() != null) {
                int i = 0;
                List<ShopResponse> allocatedShops = new ArrayList<>();
                List<Advert> advertsInRound = new ArrayList<>();
                List<Blocker> blockersInRound = new ArrayList<>();
                response.setRoundId(game.getCurrentRound().getRoundId());
                response.setRoundName(game.getCurrentRound().getRoundName());
                response.setRoundParameters(game.getCurrentRound().getParameters());
                response.setRoundState(game.getCurrentRound().getState());
                if (game.getCurrentRound().getShoppers() != null && game.getCurrentRound().getShoppers().length > 0) {
                    // The counter i is shared with the owner and grid loops below, each of which
                    // resets it first.
                    ShopperResponse[] shoppers = new ShopperResponse[game.getCurrentRound().getShoppers().length];
                    for (Shopper shopper : game.getCurrentRound().getShoppers()) {
                        shoppers[i] = shopper.getShopperResponse();
                        i++;
                    }
                    response.setShoppers(shoppers);
                }
                if (game.getCurrentRound().getParticipantsInRound() != null
                        && game.getCurrentRound().getParticipantsInRound().size() > 0) {
                    ShopOwnerResponse[] shopOwners = new ShopOwnerResponse[game.getCurrentRound().getParticipantsInRound().values().size()];
                    i = 0;
                    for (ShopOwner owner : game.getCurrentRound().getParticipantsInRound().values()) {
                        ShopOwnerResponse shopOwnerResponse = new ShopOwnerResponse();
                        shopOwnerResponse.setTeamName(owner.getUserName());
                        shopOwnerResponse.setCashInGame(owner.getCashInGame());
                        shopOwnerResponse.setCashInRound(owner.getCashInRound());
                        if (owner.getShops() != null && owner.getShops().size() > 0) {
                            shopOwnerResponse.setShops(new ShopResponse[owner.getShops().size()]);
                            int j = 0;
                            for (Shop shop : owner.getShops().values()) {
                                // A fresh Position is built from the shop's row and column.
                                Position position = new Position(shop.getPosition().getRow(), shop.getPosition().getCol());
                                // The shop id is passed as 0 in this all-participant view, while
                                // getSelfState passes the real shop id to the owning participant.
                                ShopResponse shopResponse = new ShopResponse(
                                        0,
                                        position,
                                        shop.getStockShelf().toArray(new StockEntry[0]),
                                        shop.getBlockers().toArray(new Blocker[0]),
                                        shop.getAdverts().toArray(new Advert[0]),
                                        shop.getCashinShop());
                                shopOwnerResponse.getShops()[j] = shopResponse;
                                allocatedShops.add(shopResponse);
                                advertsInRound.addAll(shop.getAdverts());
                                blockersInRound.addAll(shop.getBlockers());
                                j++;
                            }
                        }
                        shopOwners[i++] = shopOwnerResponse;
                    }
                    response.setShopOwners(shopOwners);
                }

                // Each grid cell is reduced to row, column and status.
                GridCell[] allGridCells = Grid.GridInstance.getAllGridCells();
                GridCellWrapper[] allGridCellWrappers = new GridCellWrapper[allGridCells.length];
                for (i = 0; i < allGridCells.length; i++) {
                    allGridCellWrappers[i] = new GridCellWrapper(
                            allGridCells[i].getRow(),
                            allGridCells[i].getCol(),
                            allGridCells[i].getStatus());
                }
                response.setGridCells(allGridCellWrappers);
                response.setIsSuccess(true);
                response.setResponseMessage("Here's the current round information, use it wisely");
            }
        } catch (Exception e) {
            response.setRoundId(0);
            response.setRoundName("");
            response.setRoundParameters(new RoundParameters());
            response.setRoundState(RoundStateEnum.FINISHED);
            response.setIsSuccess(false);
            response.setResponseMessage(new StringBuilder()
                    .append("An exception caught while getting round state, ")
                    .append(e.getMessage())
                    .toString());
            e.printStackTrace();

        }
        return response;
    }

    /**
     * Reports one owner's cash and shops, including real shop ids. If getShopOwner returns null,
     * the first dereference throws and the catch turns it into a failure response.
     */
    public synchronized SelfStateResponse getSelfState(int shopOwnerId) {
        SelfStateResponse response = new SelfStateResponse();
        try {
            ShopOwner owner = Game.gameInstance().getShopOwner(shopOwnerId);
            response.setIsSuccess(true);
            response.setResponseMessage("Here's you current state.");
            response.setCashInGame(owner.getCashInGame());
            response.setCashInRound(owner.getCashInRound());

            if (owner.getShops() != null && owner.getShops().size() > 0) {
                ShopResponse[] shops = new ShopResponse[owner.getShops().values().size()];
                int i = 0;
                for (Shop shop : owner.getShops().values()) {
                    Position position = new Position(shop.getPosition().getRow(), shop.getPosition().getCol());
                    ShopResponse shopResponse = new ShopResponse(
                            shop.getShopKey().getShopId(),
                            position,
                            shop.getStockShelf().toArray(new StockEntry[0]),
                            shop.getBlockers().toArray(new Blocker[0]),
                            shop.getAdverts().toArray(new Advert[0]),
                            shop.getCashinShop());
                    shops[i] = shopResponse;
                    i++;
                }
                response.setShops(shops);
            }
        } catch (Exception ex) {
            response.setIsSuccess(false);
            response.setResponseMessage(new StringBuilder()
                    .append("Failed to get selfState. ")
                    .append(ex.getMessage())
                    .toString());
        }
        return response;
    }

    /**
     * Prints the throwable's stack trace into an in-memory writer and returns the text.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * Gives participants the game state, the shoppers loaded for the game, and the Warehouse stock
     * lists per round. The shopper and stock arrays are set only when they are non-empty.
     */
    public synchronized ParticipantGameParametersResponse getParticipantGameParameters() {
        ParticipantGameParametersResponse response = new ParticipantGameParametersResponse();
        try {
            response.setIsSuccess(true);
            response.setResponseMessage("Current game state.");
            response.setCurrentGameState(game.getState());
            // This is the full pool loaded by createShoppers, not only the shoppers picked for the
            // current round.
            List<Shopper> shoppers = game.getShoppers();


            if (shoppers.size() > 0) {
                ShopperResponse[] shopperResponses = new ShopperResponse[shoppers.size()];
                for (int i = 0; i < shoppers.size(); i++) {
                    shopperResponses[i] = shoppers.get(i).getShopperResponse();
                }
                response.setShoppers(shopperResponses);
            }

            if (Warehouse.instance().getStockMap().size() > 0) {
                StocksPerRound[] stocks = new StocksPerRound[Warehouse.instance().getStockMap().size()];
                int i = 0;
                for (Map.Entry<Integer, List<Stock>> entry : Warehouse.instance().getStockMap().entrySet()) {
                    StocksPerRound stockPerRound = new StocksPerRound();
                    stockPerRound.setRoundId(entry.getKey());
                    stockPerRound.setStocks(entry.getValue().toArray(new Stock[0]));
                    int j = 0;
                    for (Stock stock : entry.getValue()) {
                        stockPerRound.getStocks()[j] = stock;
                        j++;
                    }
                    stocks[i++] = stockPerRound;
                }
                response.setStocks(stocks);
            }
        } catch (Exception ex) {
            response.setIsSuccess(false);
            response.setResponseMessage(new StringBuilder()
                    .append("Failed to get state and parameters. ")
                    .append(ex.getStackTrace()).toString());
            response.setCurrentGameState(game.getState());
        }
        return response;
    }

    /**
     * Starts the trading timers. A failure is logged rather than returned, so startTradingPhase
     * still goes on to set the round to TRADING.
     */
    public synchronized void startShoppers() {
        try {
            startAutoRefresh();
        } catch (Exception ex) {
            String error = new StringBuilder()
                    .append("Failed to start trading round, exception: ")
                    .append(ex.toString())
                    .toString();
            logger.error(error);
        }
    }

    /**
     * A null cell array and any exception give the same not-initialised failure.
     */
    public synchronized GridCellsResponse getAllGridCells() {
        GridCellsResponse response = new GridCellsResponse();
        try {
            GridCell cells[] = Grid.GridInstance.getAllGridCells();
            if (cells == null) {
                response.setResponseMessage("Grid not initialise");
                response.setIsSuccess(false);
            } else {
                response.setResponseMessage("Success");
                response.setIsSuccess(true);
                response.setGridCells(cells);
            }
        } catch (Exception ex) {
            response.setResponseMessage("Grid not initialise");
            response.setIsSuccess(false);
        }
        return response;
    }

    /**
     * An existing game member whose name and password match is welcomed back in any round state.
     * Otherwise joining needs the current round to be OPEN and a registered owner with that user
     * name: a matching password adds that registered owner object to the game's shop owners, and a
     * wrong password fails. When no name matches, the response has no participant and no message.
     */
    private synchronized AddParticipantResponse addParticipant(ParticipantParameters participantParameters) {
        AddParticipantResponse addParticipantResponse = new AddParticipantResponse();
        // Built only to carry the submitted name and password for matching. On success, the
        // existing or registered owner object is returned instead.
        ShopOwner shopOwner = new ShopOwner(participantParameters);
        HashMap<Boolean, ShopOwner> hasParticipantJoined = hasParticipantJoinedGame(shopOwner);

        // The map from hasParticipantJoinedGame holds exactly one entry, so its single key tells
        // whether the owner was found.
        if (hasParticipantJoined.keySet().iterator().next()) {
            addParticipantResponse.setParticipant(hasParticipantJoined.values().iterator().next());

            addParticipantResponse.setResponseMessage(new StringBuilder()
                    .append("Welcome back, ")
                    .append(participantParameters.getUserName()).toString());
            addParticipantResponse.setIsSuccess(true);
        } else {
            if (game.getCurrentRound().getState() == RoundStateEnum.OPEN) {
                // The loop stops at the first registered owner with the same name, so any later
                // owner with that name is never checked.
                for (ShopOwner item : game.getRegisteredShopOwners()) {
                    if (shopOwner.getUserName().equals(item.getUserName())) {
                        if (shopOwner.getPassword().equals(item.getPassword())) {
                            addParticipantResponse.setParticipant(item);
                            addParticipantResponse.setResponseMessage(new StringBuilder()
                                    .append("Welcome, you've joined the game successfully! ")
                                    .append(participantParameters.getUserName()).toString());
                            addParticipantResponse.setIsSuccess(true);

                            // The entry is keyed by the registered owner's id, so the same owner
                            // is never stored twice.
                            game.getShopOwners().put(item.getId(), item);

                            logger.info(new StringBuilder()
                                    .append(participantParameters.getUserName())
                                    .append(" tried joining game, ")
                                    .append(addParticipantResponse.getIsSuccess())
                                    .append(", ")
                                    .append(addParticipantResponse.getResponseMessage())
                                    .toString());
                        } else {
                            addParticipantResponse.setParticipant(shopOwner);
                            addParticipantResponse.setResponseMessage(new StringBuilder()
                                    .append("The participant with name: ")
                                    .append(participantParameters.getUserName())
                                    .append(" is registered with a different password.")
                                    .toString());
                            addParticipantResponse.setIsSuccess(false);
                        }
                        break;
                    }
                }
            } else {
                addParticipantResponse.setResponseMessage("Sorry - you can only join the game when it's in Open phase.");
            }
        }

        return addParticipantResponse;
    }

    /**
     * Returns a one-entry map. It maps true to the existing owner when name and password both
     * match, or false to the given participant. The match is exact and case-sensitive, since
     * compareTo returns 0 only for equal strings.
     */
    private synchronized HashMap<Boolean, ShopOwner> hasParticipantJoinedGame(ShopOwner participant) {
        HashMap<Boolean, ShopOwner> result = new HashMap<>();
        for (ShopOwner item : game.getShopOwners().values()) {
            if (item.getUserName().compareTo(participant.getUserName()) == 0
                    && item.getPassword().compareTo(participant.getPassword()) == 0) {
                result.put(true, item);
                return result;
            }
        }
        result.put(false, participant);
        return result;
    }

    /**
     * Loads the shopper pool from ShopperFilePath into the game. pickShoppersForRound later draws
     * from this pool by index.
     */
    private void createShoppers() {
        List<Shopper> listShopper = GamePersistence.LoadShoppers(ShopperFilePath);

        game.setShoppers(listShopper);
    }

    /**
     * Runs only when the game is None or Completed; otherwise it returns a message and changes
     * nothing. It rebuilds the grid from the MaxRow and MaxCol settings, starts a fresh Round,
     * clears owners, loads registered owners, sets the state to Started, then loads shoppers and
     * the warehouse.
     */
    public synchronized String startGame(StartGameParameters startGameParameters) {
        if (game.getState() != GameState.None && game.getState() != GameState.Completed) {
            return "Game has started.";
        }
        Grid.GridInstance.initialiseGrid(Settings.getInt("MaxRow"), Settings.getInt("MaxCol"));
        game.setCurrentRound(new Round());

        // Clears owners and round participants from any earlier game, so a restart begins with
        // nobody joined.
        if (game.getShopOwners().size() != 0) {
            game.setShopOwners(new HashMap<>());
        }
        if (game.getCurrentRound().getParticipantsInRound().size() != 0) {
            game.getCurrentRound().setParticipantsInRound(new HashMap<>());
        }

        game.setGameName(startGameParameters.getName());
        game.setRegisteredShopOwners(GamePersistence.loadShopOwners(registeredShopOwnerXMLFilePath));

        // Resuming from round n sets the fresh round's id to n-1 and reads the score file written
        // when round n-1 ended. For example, starting at 3 formats gameScoreFilePath with 2. Only
        // a non-empty result replaces the participants and owners.
        if (startGameParameters.getStartingRoundNumber() != 1) {
            game.getCurrentRound().setRoundId(startGameParameters.getStartingRoundNumber() - 1);
            Map<Integer, ShopOwner> joinedParticipants = GamePersistence.loadGameScore(String.format(gameScoreFilePath, startGameParameters.getStartingRoundNumber() - 1), game.getRegisteredShopOwners());

            if (!joinedParticipants.isEmpty()) {
                game.getCurrentRound().setParticipantsInRound(joinedParticipants);
                game.setShopOwners(joinedParticipants);
            }
        }

        game.setState(GameState.Started);
        createShoppers();
        loadWarehouse();
        return startGameParameters.getWelcomeMessage();
    }

    /**
     * Replaces the Warehouse's whole stock map, keyed by round id, with the file's contents.
     */
    private synchronized void loadWarehouse() {
        Map<Integer, List<Stock>> map = GamePersistence.loadWarehouse(gameCtrl.WarehouseFilePath);
        Warehouse.instance().setStockMap(map);
    }

    /**
     * The round's parameters were fixed by openRound; this call only moves the round into bidding.
     */
    public synchronized String startRound(RoundParameters roundParams) {
        return startBiddingPhase();
    }

    /**
     * Refuses while a current round is unfinished and the game is in progress. Otherwise it
     * creates a round over the game's current owners and stores it under its id, replacing any
     * round with that id. It then marks the round OPEN and makes it current. Any exception gives
     * false.
     */
    public synchronized boolean openRound(RoundParameters roundParams) {
        try {
            if (game.getCurrentRound() != null &&
                    game.getCurrentRound().getState() != RoundStateEnum.FINISHED
                    && game.getState() == GameState.GameInProgress) {
                return false;
            }

            // startBiddingPhase sets the participants again from the game's owners when bidding
            // starts, picking up anyone who joined while the round was OPEN.
            Round round = new Round(roundParams.getRoundId(), game.getShopOwners());
            round.setParameters(roundParams);
            round.setRoundName(roundParams.getRoundName());
            game.getRounds().put(roundParams.getRoundId(), round);

            round.setState(RoundStateEnum.OPEN);
            game.setCurrentRound(round);
            game.setState(GameState.GameInProgress);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /* Terminates the current round, computes round scores and resets shops */
    public synchronized String terminateRound() {
        try {
            // Only a TRADING round is closed. Setting FINISHED first lets refreshAdverts and
            // evictShops, which check for FINISHED, cancel their tasks.
            if (game.getCurrentRound().getState() == RoundStateEnum.TRADING) {
                game.getCurrentRound().setState(RoundStateEnum.FINISHED);
                // Timers only exist when shoppers were started for the round
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                if (refreshAdverts != null) {
                    refreshAdverts.cancel();
                }
                // Timer.cancel does not stop a run already in progress. The one-second pause,
                // equal to the tasks' period, gives such a run time to end before the grid and
                // shops are cleared.
                Thread.sleep(1000);
                refreshTimer = null;
                refreshAdverts = null;
                game.stopProcessingShopRequests();
                Grid.GridInstance.clearCells();
                // Scoring runs before saving, so the files hold the updated cash in game and round
                // scores.
                calculateRoundScore_ResetShops();

                // Files are named from the finishing round's id. startGame reads the score file
                // back when resuming at the next round.
                String fileGame = String.format(gameStateFilePath, game.getCurrentRound().getRoundId());
                String fileScore = String.format(gameScoreFilePath, game.getCurrentRound().getRoundId());
                GamePersistence.saveGame(game, fileGame);
                GamePersistence.dumpGameScores(game, fileScore);
            } else if (game.getCurrentRound().getState() != RoundStateEnum.INITIAL ||
                    game.getCurrentRound().getState() != RoundStateEnum.OPEN) {
                return String.format("Invalid state for round %s!!!", game.getCurrentRound().getRoundName());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return String.format("Failed to terminate round %s!!!", game.getCurrentRound().getRoundName());
        } catch (Exception ex) {
            return String.format("Failed to terminate round %s!!!", game.getCurrentRound().getRoundName());
        }

        return String.format("Round %s completed!!!", game.getCurrentRound().getRoundName());
    }

    /**
     * Setting Completed lets startGame run again.
     */
    public synchronized boolean terminateGame() {
        game.setState(GameState.Completed);
        return true;
    }

    /**
     * Resets the Game and Grid singletons and always reports true.
     */
    public synchronized boolean resetGame() {
        Game.resetGameInstance();
        Grid.resetGrid();
        return true;
    }

    /**
     * Each call replaces the shopper timer. Shoppers move every second after a one-second delay,
     * and shoppers are added every three seconds after a three-second delay. The advert timer must
     * start before the eviction one, because startAdvertDisappearTimer replaces refreshAdverts and
     * would cancel any eviction task scheduled earlier.
     */
    private synchronized void startAutoRefresh() {
        // A timer left from an earlier start is cancelled, not left running beside the new one
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer("Shopper_Move");
        TimerTask task = new ShopperTimerTask();
        TimerTask taskAddShoppers = new AddShopperTimerTask();


        refreshTimer.scheduleAtFixedRate(task, 1000, 1000);
        refreshTimer.scheduleAtFixedRate(taskAddShoppers, 3000, 3000);
        startAdvertDisappearTimer();
        startShopEvictionTimer();

    }

    /**
     * Reuses refreshAdverts when it exists, so eviction runs on the advert timer's thread; a new
     * timer is made only when none exists. The eviction task runs every second after a one-second
     * delay.
     */
    public synchronized void startShopEvictionTimer() {
        if (refreshAdverts == null) {
            refreshAdverts = new Timer("Refresh_Shop_Adverts");
        }
        TimerTask taskEvictsShops = new EvictShopsTimerTask();
        refreshAdverts.scheduleAtFixedRate(taskEvictsShops, 1000, 1000);
    }

    /**
     * Cancels any existing refreshAdverts, dropping every task on it including eviction, then
     * creates a fresh timer with only the advert removal task.
     */
    public synchronized void startAdvertDisappearTimer() {
        if (refreshAdverts != null) {
            refreshAdverts.cancel();
        }
        refreshAdverts = new Timer("Refresh_Shop_Adverts");
        TimerTask taskRemoveAdverts = new RemoveAdvertTimerTask();
        refreshAdverts.scheduleAtFixedRate(taskRemoveAdverts, 1000, 1000);
    }

    /**
     * Replaces any previous game-state timer and runs GameTimerTask every second after a
     * one-second delay.
     */
    public synchronized void refreshGameState() {
        if (refreshGameStateTimer != null) {
            refreshGameStateTimer.cancel();
        }
        refreshGameStateTimer = new Timer("refreshGameState");
        TimerTask task = new GameTimerTask();
        refreshGameStateTimer.scheduleAtFixedRate(task, 1000, 1000);
    }

    /* Starts a bidding phase during which user shops are placed in a queue while bidding concludes.
     Once bidding concludes, the trading period begins when shoppers will be free to move around.*/
    public synchronized String startBiddingPhase() {
        // Only an OPEN round moves to STARTED. Its participants become the game's shop owners, the
        // Warehouse receives the round id, shop-request processing begins, and the joined
        // participants are written to a JSON file named by round id. Any other state returns the
        // unable-to-start message and changes nothing.
        try {
            if (game.getCurrentRound().getState() == RoundStateEnum.OPEN) {
                game.getCurrentRound().setState(RoundStateEnum.STARTED);
                // Participants are taken from the game's shop owners as they stand at this moment.
                game.getCurrentRound().setParticipantsInRound(game.getShopOwners());

                // The Warehouse's stock map is keyed by round id, as loadWarehouse and
                // getConfiguration show.
                Warehouse.instance().setRoundId(game.getCurrentRound().getRoundId());

                //START SHOP REQUEST QUEUE PROCESSING
                game.startProcessingShopRequests();

                GamePersistence.dumpParticipantsInRound(game, String.format(".//ParticipantJoined_Round_%s.json", game.getCurrentRound().getRoundId()));
                return String.format("Round %s started...", game.getCurrentRound().getParameters().getRoundName());
            }

            return String.format("Unable to start Round %s.", game.getCurrentRound().getParameters().getRoundName());
        } catch (Exception ex) {
            return String.format("Failed to start round %s, exception: %s",
                    game.getCurrentRound().getParameters().getRoundName(),
                    ex.toString());
        }
    }

    /**
     * Does not check the round state. It picks shoppers, starts the timers only if any were
     * picked, and sets TRADING whenever a current round exists. terminateRound closes a round only
     * in TRADING, so this must run before it.
     */
    public synchronized String startTradingPhase() {
        if (game.getCurrentRound() != null) {
            logger.info(new StringBuilder()
                    .append("Shoppers Count ")
                    .append(game.getCurrentRound().getParameters().getShoppersCount())
                    .toString());

            // An empty pick, as with a shopper count of 0, starts no timers but still moves the
            // round to TRADING.
            ArrayList<Shopper> shoppers = pickShoppersForRound();
            if (!shoppers.isEmpty()) {
                game.getCurrentRound().setShoppers(shoppers);
                startShoppers();
            }

            //Set the Round state to Trading period
            game.getCurrentRound().setState(RoundStateEnum.TRADING);
        }

        return "Started trading phase";
    }

    /* Calculates scores for a round and resets shop Owner values */
    private synchronized void calculateRoundScore_ResetShops() {
        // For each owner, the penalty is mult times the stock left on shelves at wholesale price,
        // plus mult times the cash base to penalise. If no stock was bought, it is mult times the
        // unspent round cash. The round score is cash inflow minus penalty and is added to cash in
        // game. For example, with mult 0.5, 10 units at wholesale price 2, and base 100, the
        // penalty is 10 + 50 = 60; inflow 200 gives 140, and cash in game 1000 becomes 1140.
        double mult = game.getCurrentRound().getParameters().getPenaltyMult();
        Iterator<Map.Entry<Integer, ShopOwner>> entries = game.getShopOwners().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, ShopOwner> entry = entries.next();
            int key = entry.getKey();
            ShopOwner owner = entry.getValue();

            double calcdPenalty = 0.0, cashInGame = 0.0;
            Set<Map.Entry<Integer, Shop>> shopEntries = owner.getShops().entrySet();
            if (owner.getHasBoughtStock()) {
                for (Map.Entry<Integer, Shop> shopEntry : shopEntries) {
                    Shop shop = shopEntry.getValue();
                    for (StockEntry stockEntry : shop.getStockShelf()) {
                        Stock stock = Utils.getStock(stockEntry.getStockType());
                        calcdPenalty += (mult * stock.getWholesalePrice() * stockEntry.getQuantity());
                    }
                }
                calcdPenalty += (mult * owner.getCashBaseToPenalise());
            } else {
                // For example, with no stock bought, mult 0.5 and 300 unspent round cash give a
                // penalty of 150.
                calcdPenalty = (mult * owner.getCashInRound());
            }

            //Save this round's score
            double roundScore = owner.getCashInflow() - calcdPenalty;
            cashInGame = owner.getCashInGame() + roundScore;
            owner.setCashInGame(cashInGame);
            // The score is stored before the resets below, which clear the cash and shops the
            // penalty was computed from.
            owner.setRoundScore(roundScore);

            //Reset the owner's round cash
            owner.resetCash();

            //Reset Boolean flag for across shop aggregation of stock cost
            owner.setHasBoughtStock(false);

            //Clear Shop Owner shops for next round
            owner.clearShops();

            //Update the shop owner entry
            game.getShopOwners().put(key, owner);
        }
    }


    /* validate ShopOwner instance and check available cash */
    private synchronized boolean validateShopOwner(ShopOwner buyer) {
        // Null owners and owners with negative round cash fail. Zero cash passes, leaving the
        // price check to the callers.
        if (buyer == null) {
            return false;
        }
        if (Double.compare(buyer.getCashInRound(), 0) < 0) {
            return false;
        }
        return true;
    }

    /* Places an advert on the shop if the remaining cash covers its price */
    private synchronized Utils.Response placeAdvertIfCashAdequate(double remainingCash, PlaceAdvertParameters param) {

        // The id counter advances even when the advert is later rejected for lack of cash or shop,
        // so advert ids can have gaps.
        Advert advert = new Advert(Utils.idAdvertCount.incrementAndGet(), param.getShopId(), param.getStockType());

        //Set Price before attempting purchase
        double advertPrice = game.getCurrentRound().getParameters().getAdvertPrice();
        advert.setPrice(advertPrice);

        // The price must not exceed the remaining cash. For example, a price of 50 with 49.99 left
        // returns FAILED3, while exactly 50 proceeds.
        if (Double.compare(remainingCash, advertPrice) < 0) {
            logger.warn("FAILED: Insufficient Round Funds to purchase Advert");
            return Utils.Response.FAILED3;
        }

        ShopOwner shopOwner = Game.gameInstance().getShopOwner(param.getShopOwnerId());
        // The key is used only in the failure log message.
        ShopKey shopKey = new ShopKey(param.getShopOwnerId(), param.getShopId(), shopOwner.getUserName());
        Shop shop = shopOwner.getShop(param.getShopId());
        if (shop != null) {
            Utils.Response shopResponse = shop.placeAdvert(advert, param.getDirection());

            // Cash is charged only when the shop reports SUCCESS3, and that success is reported to
            // the caller as SUCCESS1. Any other shop response is passed through unchanged, with
            // nothing charged.
            if (Utils.Response.SUCCESS3 == shopResponse) {
                shopOwner.decrementCash(advertPrice);
                logger.info(new StringBuilder()
                        .append("Successfully placed advert at cost: ")
                        .append(advertPrice).toString());
                return Utils.Response.SUCCESS1;
            } else {
                return shopResponse;
            }
        } else {
            logger.warn(new StringBuilder()
                    .append("FAILED: Could not find shop for provided Key: ")
                    .append(shopKey).toString());
            return Utils.Response.FAILED7;
        }
    }

    /* Places a blocker on the shop if the remaining cash covers its price */
    private synchronized Utils.Response placeBlockerIfCashAdequate(double remainingCash, PlaceBlockerParameters param) {

        // Same flow as adverts: the price comes from the round parameters, a shortfall returns
        // FAILED4, and cash is charged only on the shop's SUCCESS4, which is reported as SUCCESS2.
        Blocker blocker = new Blocker(Utils.idBlockerCount.incrementAndGet(), param.getShopId());

        //Set Price before attempting purchase
        double blockerPrice = game.getCurrentRound().getParameters().getBlockerPrice();
        blocker.setPrice(blockerPrice);

        if (Double.compare(remainingCash, blockerPrice) < 0) {
            logger.warn("FAILED: Insufficient Round Funds to purchase Blocker");
            return Utils.Response.FAILED4;
        }

        ShopOwner shopOwner = Game.gameInstance().getShopOwner(param.getShopOwnerId());
        ShopKey shopKey = new ShopKey(param.getShopOwnerId(), param.getShopId(), shopOwner.getUserName());
        Shop shop = shopOwner.getShop(param.getShopId());
        if (shop != null) {
            Utils.Response shopResponse = shop.placeBlocker(blocker, param.getDirection());

            if (Utils.Response.SUCCESS4 == shopResponse) {
                shopOwner.decrementCash(blockerPrice);
                return Utils.Response.SUCCESS2;
            } else {
                return shopResponse;
            }
        } else {
            logger.warn(new StringBuilder()
                    .append("placeBlockerIfCashAdequate() - Failed to find shop for ShopKey: ")
                    .append(shopKey.toString()).toString());
            return Utils.Response.FAILED7;
        }
    }

    /**
     * Draws indexes from Utils.getRandomNonrepeat over 0 and the pool size, for the round's
     * shopper count. Each picked shopper gets a route by id modulo the number of route types, so
     * id 7 with three types takes index 1. The shopper is then reset at a random perimeter cell. A
     * count of zero or less yields an empty list.
     */
    private synchronized ArrayList<Shopper> pickShoppersForRound() {
        GridCell cell;
        Shopper shopper;
        ArrayList<Shopper> shoppers = new ArrayList<>();

        if (game.getCurrentRound().getParameters().getShoppersCount() > 0) {
            int shopperCount = game.getShoppers().size();
            int shopperRound = game.getCurrentRound().getParameters().getShoppersCount();
            int randoms[] = Utils.getRandomNonrepeat(0, shopperCount, shopperRound);

            for (int i = 0; i < randoms.length; i++) {
                shopper = game.getShopper(randoms[i]);
                // Null lookups and shoppers already chosen are skipped, so the list can be shorter
                // than the requested count.
                if (shopper != null && !shoppers.contains(shopper)) {
                    // For each shopper get a free perimeter cell
                    cell = Grid.GridInstance.getRandomPerimeterPosition();
                    RouteType rtype = RouteType.values()[shopper.getId() % RouteType.values().length];
                    shopper.setRoute(rtype);

                    // Set these shoppers at the position
                    shopper.resetShopper(cell);

                    shoppers.add(shopper);
                }
            }
        }

        return shoppers;
    }

    /**
     * Delegates to the current round under this instance's lock, so it does not overlap request
     * handling.
     */
    public synchronized void populateActiveShoppers() {
        game.getCurrentRound().populateActiveShoppers();
    }

    /**
     * Delegates to the current round under the shared lock and passes the timer task along.
     */
    public synchronized void refreshShoppers(ShopperTimerTask timerTask) {
        game.getCurrentRound().refreshShoppers(timerTask);
    }

    /**
     * Each tick ages every advert in every participant's shops. An advert whose counter is at or
     * above the AdvertTimeOut setting is removed; otherwise its counter is incremented. For
     * example, with a setting of 5, an advert reading 4 becomes 5 and is removed on the next tick.
     * Cancelling on FINISHED stops later runs, but the current pass still completes.
     */
    public synchronized void refreshAdverts(RemoveAdvertTimerTask timerTask) {
        //ToDo: remove game dependency, the timertask should be able to exit on its own

        for (ShopOwner curowner : game.getCurrentRound().getParticipantsInRound().values()) {
            if (curowner.getShops() != null) {
                for (Shop curshop : curowner.getShops().values()) {

                    if (Game.gameInstance().getCurrentRound().getState() == RoundStateEnum.FINISHED) {
                        timerTask.cancel();
                    }

                    if (curshop.getAdverts() != null) {
                        // Iterates a copy, so removeAdvert can change the shop's advert list
                        // during the loop.
                        for (Advert advert : curshop.getAdverts().toArray(new Advert[0])) {
                            if (Game.gameInstance().getCurrentRound().getState() == RoundStateEnum.FINISHED) {
                                timerTask.cancel();
                            }
                            int timeout = advert.getTimeOut();
                            if (timeout >= Settings.getInt("AdvertTimeOut")) {
                                curshop.removeAdvert(advert);
                            } else {
                                advert.incrementTimeout();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each request in the snapshot, finds the highest bid on the same cell and lets that
     * bidder's owner buy the cell at its bid amount. No losing bid is charged here. Every request
     * in the snapshot is then removed, whether it won or lost.
     */
    public synchronized void buyShops() {
        Object requestShops[] = Game.gameInstance().getShopRequests();
        if (requestShops.length == 0) {
            return;
        }
        //Get all positions that are requested for;
        for (Object requestShop : requestShops) {
            RequestShop rs = (RequestShop) requestShop;
            GridCell cellSearch = rs.getPosition();
            RequestShop highestBidder = getHighestBidder(requestShops, cellSearch);
            if (highestBidder != null) {
                highestBidder.getShopOwner().buyShop(cellSearch, highestBidder.getBidAmount());
            }
        }

        //Remove all requests that are fulfilled
        Game.gameInstance().removeShopRequests(requestShops);
    }

    /**
     * Does nothing for a null shop or an unknown owner id.
     */
    public synchronized void removeShop(Shop shop, int shopOwnerId) {
        if (shop != null) {
            ShopOwner shopOwner = game.getShopOwner(shopOwnerId);
            if (shopOwner != null) {
                shopOwner.removeShop(shop);
            }
        }
    }

    /**
     * Matches requests by identity of the GridCell object, not by row and column. Only a strictly
     * higher bid replaces the current best, so ties go to the earliest request: bids of 50, 80 and
     * 80 on one cell pick the first 80.
     */
    private synchronized RequestShop getHighestBidder(Object[] requestShops, GridCell cellSearch) {
        RequestShop highest = null;
        for (Object requestShop : requestShops) {
            RequestShop rs = (RequestShop) requestShop;
            if (rs.getPosition() == cellSearch) {
                if (highest == null) {
                    highest = rs;
                } else {
                    if (Double.compare(rs.getBidAmount(), highest.getBidAmount()) > 0) {
                        highest = rs;
                    }
                }
            }
        }
        return highest;
    }

    /**
     * On each tick, asks every participant's shops to check for eviction. It iterates a copy of
     * each owner's shops so eviction can change the map. Cancelling on FINISHED stops later runs,
     * but the current pass still completes.
     */
    public synchronized void evictShops(TimerTask timerTask) {

        for (ShopOwner curowner : game.getCurrentRound().getParticipantsInRound().values()) {
            if (curowner.getShops() != null) {
                for (Shop curshop : curowner.getShops().values().toArray(new Shop[0])) {
                    if (Game.gameInstance().getCurrentRound().getState() == RoundStateEnum.FINISHED) {
                        timerTask.cancel();
                    }
                    curshop.checkAndEvictShops();
                }
            }
        }

    }
}
