package com.torderel.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the payment platform's Alipay and WeChat QR services (the QR pay job) and for the customer's wallet app.
 * An order (ALIPAY_PAY_SDK / WEIXIN_PAY_SDK) gets a tradeNo and a code; its picture, a real PNG QR code of that code, is
 * served at {@code <base>/qr/<tradeNo>.png}. The order's tradeStatus (6 wait scan, 1 scanned and waiting for the pay,
 * 0 paid, 2 closed) moves only when the customer acts at {@code POST <base>/v1/customer/scan} and
 * {@code /v1/customer/pay} (form {@code code}) or when the till cancels it.
 */
public class QrPayServices {

    private static final Set<HttpServer> serving = ConcurrentHashMap.newKeySet();

    static void register(PaymentPlatform p) {
        for (String channel : new String[] {"alipay", "weixin"}) {
            p.register(channel.toUpperCase() + "_PAY_SDK", call -> order(p, call, channel));
            p.register(channel + "/queryStatus.htm", call -> answer(mine(p, call, channel)));
            p.register(channel.toUpperCase() + "_QUERY_SDK", call -> query(mine(p, call, channel)));
            p.register(channel + "/cancelTrade.htm", call -> cancel(mine(p, call, channel)));
        }
        p.register("customer/scan", call -> customer(p, call, 6, 1));
        p.register("customer/pay", call -> customer(p, call, 1, 0));
    }

    /** outTradeNo, totalFee (fen), appCode, mchtCouponId, iboxNo: a new order waiting for the scan, with its picture. */
    static JsonObject order(PaymentPlatform p, PaymentPlatform.Call call, String channel) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        String tradeNo = p.nextSerial();
        HttpServer server = call.exchange.getHttpContext().getServer();
        if (serving.add(server)) {
            server.createContext("/qr/", exchange -> picture(p, exchange));
        }
        JsonObject o = new JsonObject();
        o.addProperty("channel", channel);
        o.addProperty("tradeNo", tradeNo);
        o.addProperty("orderNo", tradeNo);
        o.addProperty("outTradeNo", call.param("outTradeNo"));
        o.addProperty("totalFee", Long.parseLong(call.param("totalFee")));
        o.addProperty("qrCode", channel + "://qrpay/" + tradeNo);
        o.addProperty("picUrl", p.baseUrl() + "/qr/" + tradeNo + ".png");
        o.addProperty("transType", channel.toUpperCase() + "_QR");
        o.addProperty("merchantName", m.name);
        o.addProperty("merchantNo", String.valueOf(m.memberId));
        o.addProperty("tradeStatus", 6);
        p.orders.put(tradeNo, o);
        System.out.println("QR order " + tradeNo + ": " + o.get("picUrl").getAsString() + " (customer: POST " + p.baseUrl()
                + "/v1/customer/scan, then /v1/customer/pay, form code=" + o.get("qrCode").getAsString() + ")");
        return answer(o);
    }

    /** The order named by orderNo, when it is this channel's and the caller's; null otherwise. */
    static JsonObject mine(PaymentPlatform p, PaymentPlatform.Call call, String channel) throws Exception {
        PaymentPlatform.Merchant m = call.merchant();
        JsonObject o = p.orders.get(String.valueOf(call.param("orderNo")));
        return o != null && o.has("qrCode") && channel.equals(o.get("channel").getAsString())
                && String.valueOf(m.memberId).equals(o.get("merchantNo").getAsString()) ? o : null;
    }

    /** The order as it stands (queryStatus.htm): tradeStatus, orderNo, tradeNo, ... */
    static JsonObject answer(JsonObject o) {
        if (o == null) {
            return refusal(5, "订单不存在");
        }
        JsonObject a = PaymentPlatform.ok();
        for (String k : o.keySet()) {
            a.add(k, o.get(k));
        }
        if (o.get("tradeStatus").getAsInt() == 2) {
            a.addProperty("torderelErrorDesc", "交易已关闭");
        }
        return a;
    }

    /** The paid trade (ALIPAY_QUERY_SDK / WEIXIN_QUERY_SDK); a refusal while it is not paid. */
    static JsonObject query(JsonObject o) {
        return o != null && o.get("tradeStatus").getAsInt() != 0 ? refusal(6, "交易未支付") : answer(o);
    }

    /** cancelTrade.htm: closes an order that is not paid yet. */
    static JsonObject cancel(JsonObject o) {
        if (o != null && o.get("tradeStatus").getAsInt() == 0) {
            return refusal(7, "交易已支付，不能取消");
        }
        if (o != null) {
            o.addProperty("tradeStatus", 2);
        }
        return answer(o);
    }

    /** The customer's wallet: the order of that code moves from one status to the next, or the act is refused. */
    static JsonObject customer(PaymentPlatform p, PaymentPlatform.Call call, int from, int to) {
        for (JsonObject o : p.orders.values()) {
            if (o.has("qrCode") && o.get("qrCode").getAsString().equals(call.param("code"))) {
                if (o.get("tradeStatus").getAsInt() != from) {
                    return refusal(8, "订单状态 " + o.get("tradeStatus").getAsInt());
                }
                o.addProperty("tradeStatus", to);
                if (to == 0) {
                    o.addProperty("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    p.trades.put(o.get("tradeNo").getAsString(), o);
                }
                return answer(o);
            }
        }
        return refusal(5, "订单不存在");
    }

    static JsonObject refusal(int code, String desc) {
        JsonObject o = PaymentPlatform.fail(code, desc);
        o.addProperty("torderelErrorCode", String.valueOf(code));
        o.addProperty("torderelErrorDesc", desc);
        return o;
    }

    /** GET /qr/<tradeNo>.png: the order's code as a PNG QR code. */
    static void picture(PaymentPlatform p, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/qr/".length()).replace(".png", "");
        JsonObject o = p.orders.get(name);
        byte[] png = new byte[0];
        if (o != null && o.has("qrCode")) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(o.get("qrCode").getAsString(), BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(image, "png", bytes);
                png = bytes.toByteArray();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png.length > 0 ? 200 : 404, png.length > 0 ? png.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(png);
        }
    }

    /** The customer scans the picture at picUrl with the wallet: the code read from it is sent to customer/scan. */
    public static String scan(String picUrl) throws Exception {
        BufferedImage image;
        try (InputStream in = new URL(picUrl).openStream()) {
            image = ImageIO.read(in);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        customer(picUrl.substring(0, picUrl.indexOf("/qr/")), "scan", code);
        return code;
    }

    /** The customer's act (scan or pay) on the order of that code at the stand-in at base; its answer. */
    public static JsonObject customer(String base, String act, String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/v1/customer/" + act).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("code=" + URLEncoder.encode(code, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
