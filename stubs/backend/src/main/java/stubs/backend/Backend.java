/*
 * Backend stand-in: a small working replacement for the company's rental web service, for running
 * and testing the app on this machine (the real service cannot be had). It answers the endpoints
 * the app calls (POST of a JSON body to http://127.0.0.1:8089/<EndpointName>), the TopUpUrl
 * payment page (a stand-in for the card-payment gateway that answers "not paid" unless a test says
 * otherwise), the content pages and placeholder images. Every reply is computed from in-memory
 * state loaded from stubs/backend/seed.json; a fresh start reloads the seed.
 *
 * Run on its own: java -cp <classes>:gson.jar stubs.backend.Backend [port]   (default 8089)
 *
 * Rules chosen here (the real service's are unknown):
 * - A reservation charges its fare to the wallet at once; modify refunds the old fare and charges
 *   the new one; extension charges the extra time; closing charges a late return (past the
 *   estimated end plus State.LATE_GRACE_MINUTES) for the late time.
 * - Cancellation fee, by the time left before the reserved start: more than 24 h free; 2 h to
 *   24 h half the fare; under 2 h (or start passed) the full fare. The fare is refunded and the fee
 *   charged.
 * - Balance check: NetAmount - RentalMembershipBufferAmount must cover the fare.
 * - A reservation or extension is refused when it overlaps an active agreement of the vehicle; a
 *   reservation also when it overlaps another active agreement of the same customer.
 * - A reservation may be started (and appears in DRIVE) from UnlockRentalVehicleDuration minutes
 *   before its start; one not started by its estimated end becomes closed (no-show, fare kept).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import stubs.backend.State.Agreement;
import stubs.backend.State.Coupon;
import stubs.backend.State.Customer;
import stubs.backend.State.Notification;
import stubs.backend.State.Txn;
import stubs.backend.State.Vehicle;
import stubs.backend.State.VehicleType;

public final class Backend {

    public static final int DEFAULT_PORT = 8089;
    /** The app's sms_text_user_verify string; the app strips it from the SMS to get the code. */
    static final String SMS_PREFIX = "Your Selriria verification code is ";
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final String base;
    private final State st;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Util.Req, JsonElement>> endpoints = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private boolean cardPaymentsPaid;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        st = State.load(base);
        endpoints.put("ValidateCustomerDriverHashed", this::validateCustomerDriverHashed);
        endpoints.put("ValidateSocialMediaCustomerDriver", this::validateSocialMediaCustomerDriver);
        endpoints.put("ForgotPassword", this::forgotPassword);
        endpoints.put("SavePassword", this::savePassword);
        endpoints.put("ChangePassword", this::changePassword);
        endpoints.put("ValidateSMSVerificationCodeUser", this::validateSmsVerificationCodeUser);
        endpoints.put("ResendUserVerificationCode", this::resendUserVerificationCode);
        endpoints.put("GetRenLocations", this::getRenLocations);
        endpoints.put("GetRenMstRegions", r -> gson.toJsonTree(st.regions));
        endpoints.put("GetRentalSettings", r -> st.rentalSettings.deepCopy());
        endpoints.put("GetRenVehicleForLocation", this::getRenVehicleForLocation);
        endpoints.put("GetVehiclesWithAvailablity", this::getVehiclesWithAvailablity);
        endpoints.put("GetRentalFare", this::getRentalFare);
        endpoints.put("InsRentalAgreement", this::insRentalAgreement);
        endpoints.put("UpdRentalAgreement", this::updRentalAgreement);
        endpoints.put("GetAccessRentalAgreements", r -> agreements(r.i("CustomerDriverUno"), true));
        endpoints.put("GetHistoryRentalAgreements", r -> agreements(r.i("CustomerDriverUno"), false));
        endpoints.put("GetCancellationAmount", this::getCancellationAmount);
        endpoints.put("CancelRentalAgreement", this::cancelRentalAgreement);
        endpoints.put("StartRentalAgreement", this::startRentalAgreement);
        endpoints.put("CloseRentalAgreement", this::closeRentalAgreement);
        endpoints.put("UnLockRentalVehicle", r -> lock(r, false));
        endpoints.put("LockRentalVehicle", r -> lock(r, true));
        endpoints.put("CheckVehicleForAgreementExtension", this::checkVehicleForAgreementExtension);
        endpoints.put("UpdateRenAgreementExtension", this::updateRenAgreementExtension);
        endpoints.put("ReportDamageForAgreement", this::reportDamageForAgreement);
        endpoints.put("GetFuelPumps", r -> gson.toJsonTree(st.fuelPumps));
        endpoints.put("GetRenNotifications", this::getRenNotifications);
        endpoints.put("GetRentalTransactions", this::getRentalTransactions);
        endpoints.put("ValidateMembershipCoupon", this::validateMembershipCoupon);
        endpoints.put("TopUpMembershipAccount", this::topUpMembershipAccount);
        endpoints.put("GetTermsAndConditions", this::getTermsAndConditions);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    // ---------------------------------------------------------------- lifecycle and test API

    /** Starts on 127.0.0.1:port with the seed freshly loaded. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        final Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("[backend] rental service stand-in listening on " + b.base);
    }

    public String baseUrl() {
        return base;
    }

    /** Wallet balance (ledger sum) of the customer with that user name. */
    public synchronized double balance(String userName) {
        return st.balance(st.customerByName(userName).CustomerDriverUno);
    }

    /** CustomerDriverStatusUno: 1 unverified, 2 approved. */
    public synchronized int customerStatus(String userName) {
        return st.customerByName(userName).CustomerDriverStatusUno;
    }

    public synchronized void addNotification(String userName, String type, String text) {
        st.notify(st.customerByName(userName).CustomerDriverUno, type, text, 0);
    }

    /** The payment page answers "not paid" unless a test sets this. */
    public synchronized void setCardPaymentsPaid(boolean paid) {
        cardPaymentsPaid = paid;
    }

    /** Texts of every SMS "sent", oldest first. */
    public synchronized List<String> sentSms() {
        List<String> out = new ArrayList<>();
        for (String[] s : st.sms) out.add(s[1]);
        return out;
    }

    /** Last SMS text sent to that number (digits compared), or null. */
    public synchronized String lastSms(String mobileNo) {
        String want = mobileNo.replaceAll("\\D", "");
        for (int i = st.sms.size() - 1; i >= 0; i--)
            if (st.sms.get(i)[0].replaceAll("\\D", "").equals(want)) return st.sms.get(i)[1];
        return null;
    }

    /** Whether the vehicle with that VehicleUno is locked (vehicles start locked). */
    public synchronized boolean vehicleLocked(int vehicleUno) {
        return st.vehicle(vehicleUno).locked;
    }

    /** Damage reports received for the agreement with that AgreementUno. */
    public synchronized int damageReports(long agreementUno) {
        return st.agreement(agreementUno).damageReports;
    }

    /** What the app's Hashing sends as the login password for this plain text. */
    public String encryptPassword(String plain) {
        return Util.encrypt(st.key, plain);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Function<Util.Req, JsonElement> endpoint = endpoints.get(path.substring(1));
            System.out.println("[backend] " + method + " " + path);
            if (endpoint != null) {
                if (!"POST".equals(method)) {
                    send(ex, 405, "text/plain", "POST a JSON body".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                if (!parsed.isJsonObject()) {
                    send(ex, 400, "text/plain", "expected a JSON object".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement reply;
                synchronized (this) {
                    st.expireNoShows();
                    reply = endpoint.apply(new Util.Req(parsed.getAsJsonObject()));
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/payment/topup")) {
                send(ex, 200, "text/html; charset=utf-8", paymentPage(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.matches("/img/[\\w-]+\\.png")) {
                byte[] png;
                synchronized (images) {
                    png = images.get(path);
                    if (png == null) images.put(path, png = Util.placeholderPng(path));
                }
                send(ex, 200, "image/png", png);
            } else if ("GET".equals(method) && path.startsWith("/content/") && page(path.substring(9)) != null) {
                State.ContentPage p = page(path.substring(9));
                String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + Util.html(p.Title) + "</title></head><body><h2>" + Util.html(p.Title) + "</h2>" + pageHtml(p) + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a client must not reuse a socket of a stand-in that was stopped
        // and started again (as between tests).
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    // ---------------------------------------------------------------- reply builders

    private static JsonObject response(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("respStatus", ok);
        o.addProperty("respMessage", message);
        o.addProperty("retValue", 0);
        o.addProperty("retValue2", 0);
        o.addProperty("trnId", 0);
        return o;
    }

    /** A GeneralClass reply. */
    private static JsonObject general(boolean ok, String data1, double doubleValue) {
        JsonObject o = new JsonObject();
        o.addProperty("respStatus", ok);
        o.addProperty("respStatus1", false);
        o.addProperty("data1", data1);
        o.addProperty("doubleValue", doubleValue);
        o.addProperty("value", 0);
        o.addProperty("value2", 0);
        return o;
    }

    private static JsonObject userFailure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", false);
        o.addProperty("errorMsg", message);
        o.addProperty("UserPassword", "");
        return o;
    }

    private JsonObject user(Customer c, String userPassword) {
        if (c.CustomerDriverStatusUno == State.UNVERIFIED && c.smsCode == null) sendCode(c);
        JsonObject u = new JsonObject();
        u.addProperty("Status", true);
        u.addProperty("errorMsg", "");
        u.addProperty("CustomerDriverUno", c.CustomerDriverUno);
        u.addProperty("CustomerUno", c.CustomerUno);
        u.addProperty("CompanyUno", st.CompanyUno);
        u.addProperty("CustomerDriverName", c.CustomerDriverName);
        u.addProperty("UserName", c.UserName);
        u.addProperty("UserPassword", userPassword);
        u.addProperty("MobileNo", c.MobileNo);
        u.addProperty("UserImage", "");
        u.addProperty("AccountCode", c.AccountCode);
        u.addProperty("LicenseNo", c.LicenseNo == null ? "" : c.LicenseNo);
        u.addProperty("LicenseExpiryDate", c.LicenseExpiryDate == null ? "" : c.LicenseExpiryDate);
        u.addProperty("CustomerDriverStatusUno", c.CustomerDriverStatusUno);
        u.addProperty("isPartiallyApproved", false);
        int unread = 0;
        for (Notification n : st.notifications) if (n.CustomerDriverUno == c.CustomerDriverUno && !n.IsRead) unread++;
        u.addProperty("UnReadNotification", unread);
        u.add("rentalSettings", st.rentalSettings.deepCopy());
        JsonObject md = new JsonObject();
        md.add("locations", gson.toJsonTree(st.locations));
        md.add("regions", gson.toJsonTree(st.regions));
        md.add("lstPaymentTypes", gson.toJsonTree(st.paymentTypes));
        md.add("lstRentalTypes", gson.toJsonTree(st.rentalTypes));
        md.add("lstVehicleTypes", gson.toJsonTree(st.vehicleTypes));
        md.add("lstCustomerCards", new JsonArray());
        md.add("damageTypes", gson.toJsonTree(st.damageTypes));
        u.add("masterData", md);
        double balance = st.balance(c.CustomerDriverUno), buffer = st.setting("RentalMembershipBufferAmount");
        JsonObject mb = new JsonObject();
        mb.addProperty("DisplayAmount", balance);
        mb.addProperty("NetAmount", netAmount(c));
        mb.addProperty("CurrentRentalTotal", st.accruing(c.CustomerDriverUno));
        mb.addProperty("RentalSecurityDepositAmount", buffer);
        mb.addProperty("RentalDepositAmount", Util.round2(balance - buffer));
        mb.addProperty("RentalApplicationFee", st.setting("RentalApplicationFee"));
        mb.addProperty("RentalMembershipFee", st.setting("RentalMembershipFee"));
        u.add("membershipBalance", mb);
        return u;
    }

    /** Wallet balance less the late charges already accruing on overdue rentals. */
    private double netAmount(Customer c) {
        return Util.round2(st.balance(c.CustomerDriverUno) - st.accruing(c.CustomerDriverUno));
    }

    private JsonObject vehicle(Vehicle v, boolean available) {
        VehicleType t = st.type(v);
        State.Location l = st.location(v.RegDeptUno);
        JsonObject o = new JsonObject();
        o.addProperty("VehicleUno", v.VehicleUno);
        o.addProperty("VehicleId", v.VehicleId);
        o.addProperty("VehicleTypeUno", v.VehicleTypeUno);
        o.addProperty("VehicleTypeName", t.VehicleTypeName);
        o.addProperty("VehicleGroupUno", t.VehicleGroupUno);
        o.addProperty("VehicleImage", t.VehicleImage);
        o.addProperty("VehicleColor", v.VehicleColor);
        o.addProperty("YearOfManufacture", v.YearOfManufacture);
        o.addProperty("FuelLevel", v.FuelLevel);
        o.addProperty("DepartmentName", l.DepartmentName);
        o.addProperty("IsAvailable", available);
        o.addProperty("distance", Math.round(metres(v.Latitude, v.Longitude, l.Latitude, l.Longitude)));
        return o;
    }

    private JsonObject agreement(Agreement a) {
        Vehicle v = st.vehicle(a.VehicleUno);
        VehicleType t = st.type(v);
        LocalDateTime now = Util.now();
        boolean drive = a.RentalStatusUno == State.OPEN || (a.RentalStatusUno == State.RESERVED
                && !now.isBefore(a.rentalDate.minusMinutes(st.setting("UnlockRentalVehicleDuration"))));
        String rentalTypeName = "";
        for (State.RentalType rt : st.rentalTypes) if (rt.RentalTypeUno == a.rentalTypeUno) rentalTypeName = rt.RentalTypeName;
        JsonObject o = new JsonObject();
        o.addProperty("AgreementUno", a.uno);
        o.addProperty("AgreementId", a.id);
        o.addProperty("VehicleTypeUno", v.VehicleTypeUno);
        o.addProperty("VehicleGroupUno", t.VehicleGroupUno);
        o.addProperty("VehicleGroupName", st.groupName(t.VehicleGroupUno));
        o.addProperty("VehicleTypeName", t.VehicleTypeName);
        o.addProperty("CreatedOn", Util.fmt(a.created));
        o.addProperty("RentalDate", Util.fmt(a.rentalDate));
        o.addProperty("EstimatedEndDate", Util.fmt(a.estEnd));
        o.addProperty("RentalStartTime", Util.fmt(a.from()));
        o.addProperty("RentalEndTime", Util.fmt(a.actualEnd));
        o.addProperty("RentalStatusUno", a.RentalStatusUno);
        o.addProperty("RentalStatusName", State.STATUS_NAMES[a.RentalStatusUno]);
        o.addProperty("RentalTypeUno", a.rentalTypeUno);
        o.addProperty("RentalTypeName", rentalTypeName);
        o.addProperty("RegDeptUno", a.regDeptUno);
        o.addProperty("DepartmentName", st.location(a.regDeptUno).DepartmentName);
        o.addProperty("CurrentVehicleUno", v.VehicleUno);
        o.addProperty("CurrentVehicleId", v.VehicleId);
        o.addProperty("TotalFare", Util.amount(a.totalFare));
        o.addProperty("RentalModificationCount", a.modCount);
        o.addProperty("CancellationStatus", a.RentalStatusUno == State.CANCELLED ? 1 : 0);
        o.addProperty("CanCancel", a.RentalStatusUno == State.RESERVED);
        o.addProperty("CanModify", a.RentalStatusUno == State.RESERVED && now.isBefore(a.rentalDate)
                && a.modCount < st.setting("NoOfRentalModificationsAllowed"));
        o.addProperty("CanIncludeInDrive", drive);
        o.addProperty("IsAvailable", drive);
        o.addProperty("ExcludedFromDrive", a.RentalStatusUno == State.RESERVED && !drive);
        o.addProperty("FuelLevel", v.FuelLevel);
        o.addProperty("Odometer", v.Odometer);
        o.addProperty("VehicleImage", t.VehicleImage);
        o.addProperty("Latitude", v.Latitude);
        o.addProperty("Longitude", v.Longitude);
        return o;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String show(LocalDateTime t) {
        return SHOW.format(t);
    }

    // ---------------------------------------------------------------- account

    private JsonElement validateCustomerDriverHashed(Util.Req r) {
        Customer c = st.customerByName(r.str("username"));
        String plain = Util.decrypt(st.key, r.str("password"));
        if (c == null || plain == null || !plain.equals(c.Password)) return userFailure("Invalid username or password.");
        c.pushRegId = r.str("mobilePushRegistrationId");
        return user(c, "");
    }

    /** Finds the customer by the linked social id, else by e-mail (and links the id). */
    private JsonElement validateSocialMediaCustomerDriver(Util.Req r) {
        String socialId = r.str("socialMediaId").trim();
        Customer c = null;
        for (Customer x : st.customers) if (!socialId.isEmpty() && socialId.equals(x.SocialMediaId)) c = x;
        if (c == null) c = st.customerByName(r.str("username"));
        if (r.str("socialMediaAccessToken").trim().isEmpty()) return userFailure("Social sign-in failed. Please try again.");
        if (c == null) return userFailure("No Selriria account uses this e-mail address. Please sign up first.");
        if (!socialId.isEmpty()) c.SocialMediaId = socialId;
        c.pushRegId = r.str("mobilePushRegistrationId");
        return user(c, Util.encrypt(st.key, c.Password));
    }

    private JsonElement forgotPassword(Util.Req r) {
        Customer c = st.customerByName(r.str("EmailID"));
        JsonObject o = new JsonObject();
        o.addProperty("Status", c != null);
        o.addProperty("ErrorMessage", c == null ? "No account is registered with this e-mail address." : "");
        o.addProperty("UserId", c == null ? 0 : c.CustomerDriverUno);
        if (c != null) sendCode(c);
        return o;
    }

    private JsonElement savePassword(Util.Req r) {
        Customer c = st.customer(r.i("UserId"));
        String password = r.str("Password").trim();
        if (c == null) return response(false, "User not found.");
        if (!codeMatches(c, r.l("VerificationCode"))) return response(false, "Invalid verification code.");
        if (password.isEmpty()) return response(false, "Please enter a new password.");
        c.Password = password;
        c.smsCode = null;
        return response(true, "Your password has been changed. Please log in.");
    }

    private JsonElement changePassword(Util.Req r) {
        Customer c = st.customer(r.i("UserId"));
        String password = r.str("Password");
        if (c == null) return response(false, "User not found.");
        if (password.trim().isEmpty()) return response(false, "Please enter a new password.");
        c.Password = password;
        return response(true, "Your password has been changed. Please log in again.");
    }

    private JsonElement validateSmsVerificationCodeUser(Util.Req r) {
        Customer c = st.customer(r.i("CustomerDriverUno"));
        if (c == null) return response(false, "User not found.");
        if (!codeMatches(c, r.l("SMSVerificationCode"))) return response(false, "Invalid verification code.");
        c.CustomerDriverStatusUno = State.APPROVED;
        c.smsCode = null;
        return response(true, "Your mobile number is verified.");
    }

    private JsonElement resendUserVerificationCode(Util.Req r) {
        Customer c = st.customer(r.i("CustomerDriverUno"));
        if (c == null) return response(false, "User not found.");
        sendCode(c);
        return response(true, "A new verification code was sent to " + c.MobileNo + ".");
    }

    private boolean codeMatches(Customer c, long code) {
        return c.smsCode != null && c.smsCode.equals(String.valueOf(code));
    }

    /** A new 6-digit code replaces any earlier one; the SMS is printed and kept. */
    private void sendCode(Customer c) {
        c.smsCode = String.valueOf(100000 + random.nextInt(900000));
        String text = SMS_PREFIX + c.smsCode;
        st.sms.add(new String[]{c.MobileNo, text});
        System.out.println("[backend] SMS to " + c.MobileNo + ": " + text);
    }

    // ---------------------------------------------------------------- reference data and vehicles

    private JsonElement getRenLocations(Util.Req r) {
        int regDeptUno = r.i("regDeptUno");
        List<State.Location> out = new ArrayList<>();
        for (State.Location l : st.locations) if (regDeptUno == 0 || l.RegDeptUno == regDeptUno) out.add(l);
        return gson.toJsonTree(out);
    }

    private JsonElement getRenVehicleForLocation(Util.Req r) {
        int regDeptUno = r.i("RegDeptUno");
        LocalDateTime now = Util.now();
        JsonArray out = new JsonArray();
        for (Vehicle v : st.vehicles)
            if (regDeptUno == 0 || v.RegDeptUno == regDeptUno)
                out.add(vehicle(v, st.overlapping(v.VehicleUno, now, now.plusMinutes(30), null).isEmpty()));
        return out;
    }

    /**
     * The branch's vehicles (IsAvailable for [startTime, EndTime)) and the active agreements on them
     * that overlap the window the slot strip shows: from DisplayAvailabilityBeforeDuration hours
     * before the start hour to VehicleAvailabilitySlotLength hours later (or the end), plus
     * DisplayAvailabilityAfterDuration hours.
     */
    private JsonElement getVehiclesWithAvailablity(Util.Req r) {
        LocalDateTime from = Util.parseDate(r.str("startTime"), Util.now());
        LocalDateTime to = Util.parseDate(r.str("EndTime"), from.plusHours(1));
        int regDeptUno = r.i("RegDeptUno"), typeUno = r.i("VehicleTypeUno");
        LocalDateTime winFrom = from.truncatedTo(ChronoUnit.HOURS).minusHours(st.setting("DisplayAvailabilityBeforeDuration"));
        LocalDateTime winTo = winFrom.plusHours(st.setting("VehicleAvailabilitySlotLength"));
        winTo = (to.isAfter(winTo) ? to : winTo).plusHours(st.setting("DisplayAvailabilityAfterDuration"));
        JsonArray vehicles = new JsonArray(), availability = new JsonArray();
        for (Vehicle v : st.vehicles) {
            if ((regDeptUno != 0 && v.RegDeptUno != regDeptUno) || (typeUno != 0 && v.VehicleTypeUno != typeUno)) continue;
            vehicles.add(vehicle(v, st.overlapping(v.VehicleUno, from, to, null).isEmpty()));
            for (Agreement a : st.overlapping(v.VehicleUno, winFrom, winTo, null)) {
                JsonObject o = new JsonObject();
                o.addProperty("AgreementUno", a.uno);
                o.addProperty("TravelStartDateTime", Util.fmt(a.from()));
                o.addProperty("TravelEndDateTime", Util.fmt(st.travelEnd(a)));
                o.addProperty("VehicleUno", v.VehicleUno);
                availability.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("vehicles", vehicles);
        o.add("vehicleavailability", availability);
        return o;
    }

    private JsonElement getRentalFare(Util.Req r) {
        int group = r.i("vehicleGroupUno");
        LocalDateTime from = Util.parseDate(r.str("startDate"), Util.now());
        LocalDateTime to = Util.parseDate(r.str("endDate"), from);
        JsonArray out = new JsonArray();
        State.Fare f = st.fareOf(group);
        if (f != null) {
            JsonObject o = new JsonObject();
            o.addProperty("RentalFareDetailsUno", f.RentalFareDetailsUno);
            o.addProperty("Amount", st.fare(group, from, to));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- reservations

    /**
     * Null when [from, to) is an acceptable rental window, else the reason. The start may lie in the
     * current half hour, as the app allows (App.checkAllowPastTime: the slot the user is in).
     */
    private String windowError(LocalDateTime from, LocalDateTime to) {
        int max = st.setting("MaximumRentalDuration");
        LocalDateTime now = Util.now();
        if (from.isBefore(now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 30 * 30))) return "The start time must be in the future.";
        if (!to.isAfter(from)) return "The end time must be after the start time.";
        if (Duration.between(from, to).toMinutes() > max) return "A rental can last at most " + max / 60 + " hours.";
        return null;
    }

    private String shortBalance(Customer c, double credit, double fare) {
        double buffer = st.setting("RentalMembershipBufferAmount");
        if (netAmount(c) + credit - buffer >= fare) return null;
        return "Insufficient balance: AED " + Util.amount(fare) + " is needed and AED " + Util.amount(buffer)
                + " must stay in your wallet. Please top up.";
    }

    private JsonElement insRentalAgreement(Util.Req r) {
        Customer c = st.customer(r.i("CustomerDriverUno"));
        if (c == null) c = st.customerByCustomerUno(r.i("CustomerUno"));
        if (c == null) return response(false, "Customer not found.");
        if (c.CustomerDriverStatusUno != State.APPROVED) return response(false, "Your account is not approved for rentals yet.");
        LocalDateTime now = Util.now();
        LocalDateTime from = Util.parseDate(r.str("RentalDate"), now);
        LocalDateTime to = Util.parseDate(r.str("EstimatedEndDate"), from);
        String error = windowError(from, to);
        if (error != null) return response(false, error);
        Vehicle v = st.vehicle(r.i("VehicleUno"));
        if (v == null) {
            // A reservation request ("find more vehicle", VehicleUno 0) needs BookingAllowedTimeWithoutVehicle
            // minutes of notice and gets a free vehicle of the type (or group), at the branch if possible.
            int lead = st.setting("BookingAllowedTimeWithoutVehicle");
            if (from.isBefore(now.plusMinutes(lead))) return response(false, "A reservation request must start at least " + lead / 60 + " hours from now.");
            int regDeptUno = r.i("RegDeptUno"), typeUno = r.i("VehicleTypeUno"), groupUno = r.i("VehicleGroupUno");
            for (Vehicle x : st.vehicles)
                if ((v == null || (v.RegDeptUno != regDeptUno && x.RegDeptUno == regDeptUno)) && (typeUno == 0 || x.VehicleTypeUno == typeUno)
                        && (typeUno != 0 || groupUno == 0 || st.group(x) == groupUno)
                        && st.overlapping(x.VehicleUno, from, to, null).isEmpty()) v = x;
            if (v == null) return response(false, "No vehicle of this type is free for the chosen time.");
        } else if (!st.overlapping(v.VehicleUno, from, to, null).isEmpty()) {
            return response(false, "This vehicle is already reserved for the chosen time.");
        }
        if (st.customerBusy(c.CustomerDriverUno, from, to, null)) return response(false, "You already have a reservation for the chosen time.");
        double fare = st.fare(st.group(v), from, to);
        if (fare <= 0) return response(false, "No fare is defined for this vehicle.");
        error = shortBalance(c, 0, fare);
        if (error != null) return response(false, error);
        Agreement a = new Agreement();
        a.uno = st.nextAgreementUno++;
        a.id = 100000 + a.uno;
        a.CustomerDriverUno = c.CustomerDriverUno;
        a.VehicleUno = v.VehicleUno;
        a.regDeptUno = v.RegDeptUno;
        a.RentalStatusUno = State.RESERVED;
        a.rentalTypeUno = r.i("RentalTypeUno") != 0 ? r.i("RentalTypeUno") : st.rentalTypes.get(0).RentalTypeUno;
        a.paymentTypeUno = r.i("PaymentTypeUno") != 0 ? r.i("PaymentTypeUno") : st.paymentTypes.get(0).PaymentTypeUno;
        a.created = now;
        a.rentalDate = from;
        a.estEnd = to;
        a.totalFare = fare;
        st.agreements.add(a);
        Txn t = st.post(c.CustomerDriverUno, now, -fare, "Rental charge #" + a.id, a.uno);
        st.notify(c.CustomerDriverUno, "Reservation", "Reservation #" + a.id + " confirmed: " + st.type(v).VehicleTypeName + " " + v.VehicleId
                + " at " + st.location(v.RegDeptUno).DepartmentName + ", " + show(from) + " to " + show(to) + ".", a.id);
        JsonObject o = response(true, "Reservation confirmed.");
        o.addProperty("retValue", a.id);
        o.addProperty("retValue2", a.uno);
        o.addProperty("trnId", t.id);
        return o;
    }

    private JsonElement updRentalAgreement(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (a.RentalStatusUno != State.RESERVED) return response(false, "Only a reservation that has not started can be modified.");
        if (a.modCount >= st.setting("NoOfRentalModificationsAllowed")) return response(false, "This reservation cannot be modified again.");
        Customer c = st.customer(a.CustomerDriverUno);
        LocalDateTime from = Util.parseDate(r.str("RentalDate"), a.rentalDate);
        LocalDateTime to = Util.parseDate(r.str("EstimatedEndDate"), a.estEnd);
        String error = windowError(from, to);
        if (error != null) return response(false, error);
        Vehicle v = st.vehicle(r.i("VehicleUno") != 0 ? r.i("VehicleUno") : a.VehicleUno);
        if (v == null) return response(false, "Vehicle not found.");
        if (!st.overlapping(v.VehicleUno, from, to, a).isEmpty()) return response(false, "This vehicle is already reserved for the chosen time.");
        if (st.customerBusy(c.CustomerDriverUno, from, to, a)) return response(false, "You already have a reservation for the chosen time.");
        double fare = st.fare(st.group(v), from, to);
        if (fare <= 0) return response(false, "No fare is defined for this vehicle.");
        error = shortBalance(c, a.totalFare, fare);
        if (error != null) return response(false, error);
        LocalDateTime now = Util.now();
        st.post(c.CustomerDriverUno, now, a.totalFare, "Refund for modified reservation #" + a.id, a.uno);
        Txn t = st.post(c.CustomerDriverUno, now, -fare, "Rental charge #" + a.id + " (modified)", a.uno);
        a.VehicleUno = v.VehicleUno;
        a.regDeptUno = v.RegDeptUno;
        a.rentalDate = from;
        a.estEnd = to;
        a.totalFare = fare;
        a.modCount++;
        if (r.i("RentalTypeUno") != 0) a.rentalTypeUno = r.i("RentalTypeUno");
        if (r.i("PaymentTypeUno") != 0) a.paymentTypeUno = r.i("PaymentTypeUno");
        JsonObject o = response(true, "Reservation modified.");
        o.addProperty("retValue", a.id);
        o.addProperty("retValue2", a.uno);
        o.addProperty("trnId", t.id);
        return o;
    }

    /** Current (reserved, open) agreements by start, or history (closed, cancelled) newest first. */
    private JsonElement agreements(int customerDriverUno, boolean current) {
        List<Agreement> list = new ArrayList<>();
        for (Agreement a : st.agreements) if (a.CustomerDriverUno == customerDriverUno && a.active() == current) list.add(a);
        list.sort(Comparator.comparing(a -> a.rentalDate));
        if (!current) java.util.Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (Agreement a : list) out.add(agreement(a));
        return out;
    }

    /** More than 24 h before the start free, 2 h to 24 h half the fare, less than 2 h the full fare. */
    private double cancellationFee(Agreement a) {
        long minutes = Duration.between(Util.now(), a.rentalDate).toMinutes();
        if (minutes > 24 * 60) return 0;
        if (minutes >= 120) return Util.round2(a.totalFare / 2);
        return a.totalFare;
    }

    private JsonElement getCancellationAmount(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null || a.RentalStatusUno != State.RESERVED) return general(false, "This reservation cannot be cancelled.", 0);
        double fee = cancellationFee(a);
        return general(true, fee > 0 ? "A cancellation fee of AED " + Util.amount(fee) + " applies." : "Free cancellation.", fee);
    }

    private JsonElement cancelRentalAgreement(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (r.i("EnteredBy") != 0 && r.i("EnteredBy") != a.CustomerDriverUno) return response(false, "This reservation belongs to another customer.");
        if (a.RentalStatusUno != State.RESERVED) return response(false, "Only a reservation that has not started can be cancelled.");
        if (a.modCount > 0) return response(false, "A modified reservation cannot be cancelled.");
        double fee = cancellationFee(a);
        LocalDateTime now = Util.now();
        Txn t = st.post(a.CustomerDriverUno, now, a.totalFare, "Refund for cancelled reservation #" + a.id, a.uno);
        if (fee > 0) t = st.post(a.CustomerDriverUno, now, -fee, "Cancellation fee #" + a.id, a.uno);
        a.RentalStatusUno = State.CANCELLED;
        a.totalFare = fee;
        st.notify(a.CustomerDriverUno, "Cancellation", "Reservation #" + a.id + " was cancelled"
                + (fee > 0 ? "; a fee of AED " + Util.amount(fee) + " was charged." : " free of charge."), a.id);
        JsonObject o = response(true, "Reservation cancelled.");
        o.addProperty("trnId", t.id);
        return o;
    }

    // ---------------------------------------------------------------- drive

    private JsonElement startRentalAgreement(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (a.RentalStatusUno == State.OPEN) return response(false, "This rental has already started.");
        if (a.RentalStatusUno != State.RESERVED) return response(false, "This reservation is no longer active.");
        LocalDateTime now = Util.now(), earliest = a.rentalDate.minusMinutes(st.setting("UnlockRentalVehicleDuration"));
        if (now.isBefore(earliest)) return response(false, "This rental can be started from " + show(earliest) + ".");
        a.actualStart = Util.parseDate(r.str("RentalStartTime"), now);
        a.RentalStatusUno = State.OPEN;
        return response(true, "Rental started.");
    }

    private JsonElement closeRentalAgreement(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (a.RentalStatusUno != State.OPEN) return response(false, "This rental has not started.");
        LocalDateTime end = Util.parseDate(r.str("RentalEndTime"), Util.now());
        if (end.isBefore(a.actualStart)) end = Util.now();
        double late = st.lateCharge(a, end);
        JsonObject o = response(true, "Rental closed.");
        if (late > 0) o.addProperty("trnId", st.post(a.CustomerDriverUno, end, -late, "Late return charge #" + a.id, a.uno).id);
        a.totalFare = Util.round2(a.totalFare + late);
        a.actualEnd = end;
        a.RentalStatusUno = State.CLOSED;
        st.vehicle(a.VehicleUno).locked = true;
        st.notify(a.CustomerDriverUno, "Rental closed", "Rental #" + a.id + " closed. Total fare AED " + Util.amount(a.totalFare)
                + (late > 0 ? ", including AED " + Util.amount(late) + " for the late return." : "."), a.id);
        return o;
    }

    private JsonElement lock(Util.Req r, boolean lock) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (r.i("CustomerDriverUno") != 0 && r.i("CustomerDriverUno") != a.CustomerDriverUno) return response(false, "This rental belongs to another customer.");
        if (a.RentalStatusUno != State.OPEN) return response(false, "This rental has not started.");
        st.vehicle(a.VehicleUno).locked = lock;
        return response(true, lock ? "Vehicle locked." : "Vehicle unlocked.");
    }

    /** Null when the open agreement can run until newEnd, else the reason. */
    private String extensionError(Agreement a, LocalDateTime newEnd, double fare) {
        if (a.RentalStatusUno != State.OPEN) return "Only a started rental can be extended.";
        if (!newEnd.isAfter(a.estEnd)) return "Please choose how long to extend the rental.";
        int max = st.setting("MaximumRentalDuration");
        if (Duration.between(a.from(), newEnd).toMinutes() > max) return "A rental can last at most " + max / 60 + " hours.";
        LocalDateTime next = null;
        for (Agreement b : st.overlapping(a.VehicleUno, a.estEnd, newEnd, a))
            if (next == null || b.from().isBefore(next)) next = b.from();
        if (next != null) return "The vehicle is reserved from " + show(next) + "; the rental cannot be extended past that time.";
        return shortBalance(st.customer(a.CustomerDriverUno), 0, fare);
    }

    private JsonElement checkVehicleForAgreementExtension(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return general(false, "Reservation not found.", 0);
        LocalDateTime newEnd = Util.parseDate(r.str("EndDate"), a.estEnd);
        int group = st.group(st.vehicle(a.VehicleUno));
        double fare = st.fare(group, a.estEnd, newEnd);
        String error = extensionError(a, newEnd, fare);
        if (error != null) return general(false, error, 0);
        LocalDateTime nextOwn = null;
        for (Agreement b : st.agreements)
            if (b != a && b.CustomerDriverUno == a.CustomerDriverUno && b.RentalStatusUno == State.RESERVED && b.rentalDate.isBefore(newEnd)
                    && (nextOwn == null || b.rentalDate.isBefore(nextOwn))) nextOwn = b.rentalDate;
        JsonObject o = general(true, nextOwn == null ? "" : "You have another reservation starting " + show(nextOwn) + ".", fare);
        o.addProperty("respStatus1", nextOwn != null);
        o.addProperty("value2", st.fareOf(group).RentalFareDetailsUno);
        return o;
    }

    private JsonElement updateRenAgreementExtension(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        LocalDateTime newEnd = Util.parseDate(r.str("EndDate"), a.estEnd);
        double fare = st.fare(st.group(st.vehicle(a.VehicleUno)), a.estEnd, newEnd);
        String error = extensionError(a, newEnd, fare);
        if (error != null) return response(false, error);
        Txn t = st.post(a.CustomerDriverUno, Util.now(), -fare, "Extension charge #" + a.id, a.uno);
        a.totalFare = Util.round2(a.totalFare + fare);
        a.estEnd = newEnd;
        JsonObject o = response(true, "Rental extended until " + show(newEnd) + ".");
        o.addProperty("trnId", t.id);
        return o;
    }

    private JsonElement reportDamageForAgreement(Util.Req r) {
        Agreement a = st.agreement(r.l("AgreementUno"));
        if (a == null) return response(false, "Reservation not found.");
        if (r.i("CustomerDriverUno") != 0 && r.i("CustomerDriverUno") != a.CustomerDriverUno) return response(false, "This rental belongs to another customer.");
        String typeName = null;
        for (State.DamageType d : st.damageTypes) if (d.DamageTypeUno == r.i("RentalDamageTypeUno")) typeName = d.DamageTypeName;
        if (typeName == null) return response(false, "Please choose a damage type.");
        JsonElement attachments = r.get("Attachments");
        if (attachments == null || !attachments.isJsonArray() || attachments.getAsJsonArray().size() == 0)
            return response(false, "Please attach at least one photo.");
        long bytes = 0;
        for (JsonElement e : attachments.getAsJsonArray()) {
            Util.Req att = new Util.Req(e.isJsonObject() ? e.getAsJsonObject() : null);
            try {
                byte[] data = Base64.getMimeDecoder().decode(att.str("AttachmentFile"));
                if (data.length == 0) throw new IllegalArgumentException();
                bytes += data.length;
            } catch (IllegalArgumentException ex) {
                return response(false, "A photo could not be read. Please try again.");
            }
        }
        a.damageReports++;
        long id = st.nextDamageReport++;
        System.out.println("[backend] damage report " + id + " for agreement #" + a.id + ": " + typeName + ", "
                + attachments.getAsJsonArray().size() + " photo(s), " + bytes + " bytes");
        JsonObject o = response(true, "Damage report received.");
        o.addProperty("retValue", id);
        return o;
    }

    // ---------------------------------------------------------------- my account

    /** Newest first; every notification returned is marked read. */
    private JsonElement getRenNotifications(Util.Req r) {
        int customer = r.i("customerDriverUno");
        List<Notification> list = new ArrayList<>();
        for (Notification n : st.notifications) if (n.CustomerDriverUno == customer) list.add(0, n);
        list.sort(Comparator.comparing((Notification n) -> n.enteredOn).reversed());
        JsonArray out = new JsonArray();
        for (Notification n : list) {
            JsonObject o = new JsonObject();
            o.addProperty("NotificationType", n.NotificationType);
            o.addProperty("Description", n.Description);
            o.addProperty("IsRead", n.IsRead);
            o.addProperty("AgreementId", n.agreementId);
            o.addProperty("EnteredOn", Util.fmt(n.enteredOn));
            out.add(o);
            n.IsRead = true;
        }
        return out;
    }

    /** The customer's ledger, newest first. */
    private JsonElement getRentalTransactions(Util.Req r) {
        int customer = r.i("customerDriverUno");
        JsonArray out = new JsonArray();
        for (int i = st.ledger.size() - 1; i >= 0; i--) {
            Txn t = st.ledger.get(i);
            if (t.customer != customer) continue;
            JsonObject o = new JsonObject();
            o.addProperty("TransactionId", t.id);
            o.addProperty("EnteredOn", Util.fmt(t.on));
            o.addProperty("TransactionAmount", Util.amount(t.amount));
            o.addProperty("PaymentType", t.type);
            out.add(o);
        }
        return out;
    }

    /** Null when the coupon can top up the customer's wallet, else the reason. */
    private String couponError(Customer c, Coupon coupon) {
        if (c == null) return "User not found.";
        if (coupon == null) return "Invalid coupon code.";
        if (coupon.usedBy != 0) return "This coupon has already been used.";
        if (coupon.ValidUntil != null && !coupon.ValidUntil.isEmpty() && Util.parseDate(coupon.ValidUntil, Util.now()).isBefore(Util.now()))
            return "This coupon has expired.";
        return null;
    }

    private JsonElement validateMembershipCoupon(Util.Req r) {
        Customer c = st.customer(r.i("UserId"));
        Coupon coupon = null;
        for (Coupon x : st.coupons) if (x.CouponCode.equalsIgnoreCase(r.str("CouponCode").trim())) coupon = x;
        String error = couponError(c, coupon);
        JsonObject o = new JsonObject();
        o.addProperty("Status", error == null);
        o.addProperty("ErrorMessage", error == null ? "" : error);
        o.addProperty("MembershipCouponId", error == null ? coupon.MembershipCouponId : 0);
        o.addProperty("Amount", error == null ? coupon.Amount : 0);
        return o;
    }

    private JsonElement topUpMembershipAccount(Util.Req r) {
        Customer c = st.customer(r.i("UserId"));
        Coupon coupon = null;
        for (Coupon x : st.coupons) if (x.MembershipCouponId == r.i("MembershipCouponId")) coupon = x;
        String error = couponError(c, coupon);
        if (error != null) return response(false, error);
        coupon.usedBy = c.CustomerDriverUno;
        Txn t = st.post(c.CustomerDriverUno, Util.now(), coupon.Amount, "Coupon top-up (" + coupon.CouponCode + ")", 0);
        st.notify(c.CustomerDriverUno, "Top-up", "AED " + Util.amount(coupon.Amount) + " was added to your wallet with coupon " + coupon.CouponCode + ".", 0);
        JsonObject o = response(true, "AED " + Util.amount(coupon.Amount) + " was added to your wallet.");
        o.addProperty("trnId", t.id);
        return o;
    }

    // ---------------------------------------------------------------- content and payment pages

    private State.ContentPage page(String id) {
        for (State.ContentPage p : st.contentPages) if (p.Id.equalsIgnoreCase(id.trim())) return p;
        return null;
    }

    /** The page's HTML; "{fares}" becomes the current fare table. */
    private String pageHtml(State.ContentPage p) {
        StringBuilder fares = new StringBuilder("<table><tr><th>Vehicle group</th><th>Per hour</th><th>Per day (max)</th></tr>");
        for (State.Fare f : st.fares)
            fares.append("<tr><td>").append(Util.html(st.groupName(f.VehicleGroupUno))).append("</td><td>AED ").append(Util.amount(f.HourlyRate))
                    .append("</td><td>AED ").append(Util.amount(f.DailyRate)).append("</td></tr>");
        return p.Html.replace("{fares}", fares.append("</table>").toString());
    }

    private JsonElement getTermsAndConditions(Util.Req r) {
        State.ContentPage p = page(r.str("TermsAndConditionsForUno"));
        if (p == null) return general(false, null, 0);
        JsonObject o = general(true, pageHtml(p), 0);
        o.addProperty("data2", p.Title);
        return o;
    }

    /**
     * Stand-in for the card-payment gateway: not paid (nothing credited) unless a test called
     * setCardPaymentsPaid(true). Either way the page reports the outcome to the app through the
     * WebView bridge Android.showPopup(message).
     */
    private synchronized String paymentPage(Map<String, String> q) {
        Util.Req params = new Util.Req(gson.toJsonTree(q).getAsJsonObject());
        Customer c = st.customer(params.i("CustomerDriverUno"));
        double amount = params.num("Amount");
        int minimum = st.setting("MinimumTopUpAmount");
        String message;
        boolean paid = false;
        if (!cardPaymentsPaid) {
            message = "Payment was not completed. No amount was charged.";
        } else if (c == null) {
            message = "Payment failed: unknown customer.";
        } else if (amount <= 0 || amount < minimum) {
            message = "Payment failed: the amount must be at least AED " + minimum + ".";
        } else {
            st.post(c.CustomerDriverUno, Util.now(), Util.round2(amount), "Card top-up", 0);
            st.notify(c.CustomerDriverUno, "Top-up", "AED " + Util.amount(amount) + " was added to your wallet by card.", 0);
            message = "Payment of AED " + Util.amount(amount) + " received. Your wallet has been topped up.";
            paid = true;
        }
        System.out.println("[backend] payment page: " + message);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Selriria payment</title></head><body><h2>Selriria wallet top-up</h2>"
                + "<p>Amount: AED " + Util.amount(amount) + "</p><p id=\"status\">" + Util.html(message) + "</p>"
                + "<script>var paid = " + paid + "; var message = " + gson.toJson(message) + ";"
                + "window.onload = function () { if (window.Android && window.Android.showPopup) { window.Android.showPopup(message); } };"
                + "</script></body></html>";
    }
}
