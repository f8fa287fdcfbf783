/*
 * Turns server reply bodies into model objects with one shared Gson instance, one static method
 * per model type. Most methods pass Gson exceptions straight to the caller. parserPeccancy,
 * parserWxOrderInfo and parserAmount catch them and return a new empty object, while
 * parserPeccancyHistory and parserCity catch them and return null. parserCode builds on
 * parserNormal to read only the status code. The methods share no state other than the Gson
 * instance.
 */
package com.torralia.siji.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torralia.siji.Model.Account;
import com.torralia.siji.Model.Amount;
import com.torralia.siji.Model.Car;
import com.torralia.siji.Model.CarTeam;
import com.torralia.siji.Model.CarTeamDriver;
import com.torralia.siji.Model.City;
import com.torralia.siji.Model.Coupons;
import com.torralia.siji.Model.Goods;
import com.torralia.siji.Model.GoodsAndUserVo;
import com.torralia.siji.Model.Jiaoyi;
import com.torralia.siji.Model.Location;
import com.torralia.siji.Model.Login;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.Near;
import com.torralia.siji.Model.Normal;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.Model.Peccancy;
import com.torralia.siji.Model.Points;
import com.torralia.siji.Model.Push;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.Model.RunRoute;
import com.torralia.siji.Model.ShareList;
import com.torralia.siji.Model.WxOrderInfo;
import com.torralia.siji.Model.YqJiaoyi;

import java.lang.reflect.Type;
import java.util.List;

public class JsonParser {
    /**
     * Every method reuses this one Gson. Gson instances keep no per-call state, so it can be
     * shared across threads.
     */
    public static Gson gson = new Gson();
    public static GsonBuilder gsonBuilder = new GsonBuilder();
    public static Peccancy parserPeccancy(String json)
    {
        try{
            // A malformed body lands in the catch and yields a fresh Peccancy. An empty or null
            // body makes Gson return null without throwing, though, so callers can still receive
            // null.
            Peccancy peccancy = gson.fromJson(json, Peccancy.class);
            return peccancy;
        }catch (Exception e)
        {
            return new Peccancy();
        }
    }
    public static List<Peccancy.History> parserPeccancyHistory(String json)
    {
        List<Peccancy.History> histories = null;
        try{
            // The anonymous TypeToken subclass keeps the element type History at runtime, which a
            // plain List.class cannot carry. This lets Gson build a list of History objects rather
            // than untyped maps.
            Type type2 = new TypeToken<List<Peccancy.History>>()
            {}.getType();
             histories = gson.fromJson(json, type2);
        }catch (Exception e)
        {
            // Returns the still-null list, so a parse failure and a JSON null both reach the
            // caller as null.
            return histories;
        }
        return histories;
    }
    public static Account parserAccount(String json)
    {
        // For a non-generic type this token is equivalent to passing Account.class. There is no
        // catch here, so malformed input throws to the caller; the same holds for every parser
        // below that lacks a try block.
        Type type2 = new TypeToken<Account>() {
        }.getType();
        Account account = gson.fromJson(json, type2);
        return account;
    }
    public static Orders parserOrders(String json)
    {
        Type type2 = new TypeToken<Orders>() {
        }.getType();
        Orders orders = gson.fromJson(json, type2);
        return orders;
    }
    public static ShareList parserShareList(String json)
    {
        Type type2 = new TypeToken<ShareList>() {
        }.getType();
        ShareList shareList = gson.fromJson(json, type2);
        return shareList;
    }
    public static Points parserPoints(String json)
    {
        Type type2 = new TypeToken<Points>() {
        }.getType();
        Points points = gson.fromJson(json,type2);
        return points;
    }
    public static GoodsAndUserVo parserGoodsAndUserVo(String json)
    {
        Type type2 = new TypeToken<GoodsAndUserVo>() {
        }.getType();
        GoodsAndUserVo goodsAndUserVo = gson.fromJson(json,type2);
        return goodsAndUserVo;
    }
    public static List<City> parserCity(String json)
    {
        // As in parserPeccancyHistory, null comes back both for unparseable input and for a body
        // that is JSON null.
        List<City> list = null;
        try{
            Type type2 = new TypeToken<List<City>>() {
            }.getType();
             list = gson.fromJson(json,type2);
        }catch (Exception e)
        {
            return list;
        }
        return list;
    }
    public static Location parserLocation(String json)
    {
        Type type2 = new TypeToken<Location>() {
        }.getType();
        // LocationUtil calls getData() on this result, so a null here surfaces there as a
        // NullPointerException.
        Location location = gson.fromJson(json,type2);
        return location;
    }
    public static RunRoute parserRunRoute(String json)
    {
        Type type2 = new TypeToken<RunRoute>() {
        }.getType();
        RunRoute route = gson.fromJson(json,type2);
        return route;
    }
    public static Login parserLogin(String json)
    {
        Type type2 = new TypeToken<Login>() {
        }.getType();
        Login login = gson.fromJson(json,type2);
        return login;
    }
    public static Goods parserGoods(String json)
    {
        Type type2 = new TypeToken<Goods>() {
        }.getType();
        Goods goods = gson.fromJson(json, type2);
        return goods;
    }
    public static Normal parserNormal(String json)
    {
        Type type2 = new TypeToken<Normal>() {
        }.getType();
        // parserCode relies on this returning a Normal whose code field holds the reply status; if
        // this returns null, parserCode's catch turns it into "".
        Normal normal = gson.fromJson(json,type2);
        return normal;
    }
    public static Coupons parserCoupons(String json)
    {
        Type type2 = new TypeToken<Coupons>() {
        }.getType();
        Coupons coupons = gson.fromJson(json,type2);
        return coupons;
    }
    public static CarTeam parserCarTeam(String json)
    {
        Type type2 = new TypeToken<CarTeam>() {
        }.getType();
        CarTeam carTeam = gson.fromJson(json,type2);
        return carTeam;
    }
    public static CarTeamDriver parserCarTeamDriver(String json)
    {
        Type type2 = new TypeToken<CarTeamDriver>() {
        }.getType();
        CarTeamDriver driver = gson.fromJson(json,type2);
        return driver;
    }
    public static Near parserNear(String json)
    {
        Type type2 = new TypeToken<Near>() {
        }.getType();
        Near near = gson.fromJson(json,type2);
        return near;
    }
    public static Car parserCar(String json)
    {
        Type type2 = new TypeToken<Car>() {
        }.getType();
        Car car = gson.fromJson(json,type2);
        return car;
    }
    public static Push parserPush(String json)
    {
        Type type2 = new TypeToken<Push>() {
        }.getType();
        Push push = gson.fromJson(json,type2);
        return push;
    }
    public static RpTradePaymentRecord parserRpTradePaymentRecord(String json)
    {
        Type type2 = new TypeToken<RpTradePaymentRecord>() {
        }.getType();
        RpTradePaymentRecord tradePaymentRecord = gson.fromJson(json,type2);
        return tradePaymentRecord;
    }
    public static MyBankCard parserMyBankCard(String json)
    {
        Type type2 = new TypeToken<MyBankCard>() {
        }.getType();
        MyBankCard myBankCard = gson.fromJson(json,type2);
        return myBankCard;
    }
    public static Jiaoyi parserJiaoyi(String json)
    {
        Type type2 = new TypeToken<Jiaoyi>() {
        }.getType();
        Jiaoyi jiaoyi = gson.fromJson(json,type2);
        return jiaoyi;
    }
    public static YqJiaoyi parserYqJiaoyi(String json)
    {
        Type type2 = new TypeToken<YqJiaoyi>() {
        }.getType();
        YqJiaoyi jiaoyi = gson.fromJson(json,type2);
        return jiaoyi;
    }
    public static WxOrderInfo parserWxOrderInfo(String json)
    {
        WxOrderInfo wxOrderInfo = null;
        try {
            // Uses the Class overload directly. Any exception yields an empty WxOrderInfo, so
            // callers get an object rather than an exception for bad JSON.
            wxOrderInfo = gson.fromJson(json, WxOrderInfo.class);
        }catch (Exception e)
        {
            wxOrderInfo = new WxOrderInfo();
        }
        return  wxOrderInfo;
    }
    public static Amount parserAmount(String json)
    {
        Amount amount = null;
        try {
            // Uses the same fallback as parserWxOrderInfo: bad JSON gives a new Amount with
            // default field values.
            amount = gson.fromJson(json, Amount.class);
        }catch (Exception e)
        {
            amount = new Amount();
        }
        return amount;
    }
    /**
     * The reply's "code" field as text, read through parserNormal, or "" when the reply is not such
     * an envelope. Testing this field, not the whole body, keeps a "200" inside an id, amount or
     * message from reading as success.
     */
    public static String parserCode(String json)
    {
        try {
            // Two failure routes end in the catch. Gson throws on malformed text, and parserNormal
            // returns null for empty input, which makes the field access throw
            // NullPointerException.
            return String.valueOf(parserNormal(json).code);
        }catch (Exception e)
        {
            return "";
        }
    }
}
