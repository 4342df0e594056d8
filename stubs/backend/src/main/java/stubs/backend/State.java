/*
 * Part of the backend stand-in (see Backend.java): a small working replacement for the company's
 * rental web service, for running and testing the app on this machine. This file holds the
 * in-memory state, loaded from the one seed file stubs/backend/seed.json on the classpath, and the
 * rules computed from it (fares, balance ledger, overlaps).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class State {

    // Statuses: customer (the app's UserStatus) and agreement (RentalStatus.Open = 2).
    static final int UNVERIFIED = 1, APPROVED = 2;
    static final int RESERVED = 1, OPEN = 2, CLOSED = 3, CANCELLED = 4;
    static final String[] STATUS_NAMES = {"", "Reserved", "Open", "Closed", "Cancelled"};
    /** Minutes after the estimated end before a late return is charged. */
    static final int LATE_GRACE_MINUTES = 10;

    // ---- from the seed (field names are the seed's keys)
    int CompanyUno;
    String HashKey;
    JsonObject rentalSettings;
    List<Region> regions = new ArrayList<>();
    List<Location> locations = new ArrayList<>();
    List<VehicleGroup> vehicleGroups = new ArrayList<>();
    List<VehicleType> vehicleTypes = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<RentalType> rentalTypes = new ArrayList<>();
    List<PaymentType> paymentTypes = new ArrayList<>();
    List<DamageType> damageTypes = new ArrayList<>();
    List<Fare> fares = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<FuelPump> fuelPumps = new ArrayList<>();
    List<Notification> notifications = new ArrayList<>();
    List<ContentPage> contentPages = new ArrayList<>();
    List<Agreement> agreements = new ArrayList<>();

    // ---- runtime only
    transient List<Txn> ledger = new ArrayList<>();
    transient List<String[]> sms = new ArrayList<>();
    transient long nextAgreementUno = 1, nextTxnId = 1, nextDamageReport = 1;
    transient byte[] key;

    static class Region {
        int RegionUno;
        String RegionName;
        String RegionCode;
    }

    static class Location {
        int RegDeptUno;
        String DepartmentName;
        String Description;
        String LocationImage;
        double Latitude, Longitude;
        int RegionUno;
    }

    static class VehicleGroup {
        int VehicleGroupUno;
        String VehicleGroupName;
    }

    static class VehicleType {
        int VehicleTypeUno;
        String VehicleTypeName;
        int VehicleGroupUno;
        String VehicleImage;
    }

    static class Vehicle {
        int VehicleUno;
        String VehicleId;
        int VehicleTypeUno;
        int RegDeptUno;
        String VehicleColor;
        String YearOfManufacture;
        int FuelLevel;
        double Odometer;
        double Latitude, Longitude;
        transient boolean locked = true;
    }

    static class RentalType {
        int RentalTypeUno;
        String RentalTypeName;
        int DefaultValue;
        String DefaultValueText;
    }

    static class PaymentType {
        int PaymentTypeUno;
        String PaymentTypeName;
        int PaymentSubTypeUno;
    }

    static class DamageType {
        int DamageTypeUno;
        String DamageTypeName;
    }

    /** Price per started half hour at HourlyRate, each 24 h block capped at DailyRate. */
    static class Fare {
        int RentalFareDetailsUno;
        int VehicleGroupUno;
        double HourlyRate;
        double DailyRate;
    }

    static class Customer {
        int CustomerDriverUno, CustomerUno;
        String CustomerDriverName, UserName, Password, MobileNo, AccountCode, LicenseNo, LicenseExpiryDate, SocialMediaId;
        int CustomerDriverStatusUno;
        double OpeningBalance;
        transient String smsCode, pushRegId;
    }

    static class Coupon {
        int MembershipCouponId;
        String CouponCode;
        double Amount;
        String ValidUntil;
        transient int usedBy;
    }

    static class FuelPump {
        String GeofenceName;
        double Latitude, Longitude;
        int Radius;
    }

    static class Notification {
        int CustomerDriverUno;
        String NotificationType, Description;
        boolean IsRead;
        int HoursAgo;
        transient long agreementId;
        transient LocalDateTime enteredOn;
    }

    static class ContentPage {
        String Id, Title, Html;
    }

    /** Seed agreements give day offset, start hour, hours and status; the rest is runtime state. */
    static class Agreement {
        int CustomerDriverUno, VehicleUno, StartDayOffset, StartHour, Hours, RentalStatusUno;
        transient long uno, id;
        transient int regDeptUno, rentalTypeUno, paymentTypeUno, modCount, damageReports;
        transient LocalDateTime created, rentalDate, estEnd, actualStart, actualEnd;
        transient double totalFare;

        boolean active() {
            return RentalStatusUno == RESERVED || RentalStatusUno == OPEN;
        }

        LocalDateTime from() {
            return actualStart != null ? actualStart : rentalDate;
        }
    }

    static class Txn {
        long id, agreementUno;
        int customer;
        LocalDateTime on;
        double amount;
        String type;
    }

    static State load(String base) {
        String text;
        try (InputStream in = State.class.getResourceAsStream("/stubs/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("stubs/backend/seed.json not on the classpath");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        State s = new Gson().fromJson(text.replace("{base}", base), State.class);
        s.key = Util.hashKey(s.HashKey);
        LocalDateTime now = Util.now();
        for (Location l : s.locations) l.LocationImage = base + "img/location-" + l.RegDeptUno + ".png";
        for (VehicleType t : s.vehicleTypes) t.VehicleImage = base + "img/vehicle-" + t.VehicleTypeUno + ".png";
        for (Notification n : s.notifications) n.enteredOn = now.minusHours(n.HoursAgo);
        for (Customer c : s.customers)
            if (c.OpeningBalance != 0) s.post(c.CustomerDriverUno, now.minusDays(30), c.OpeningBalance, "Opening balance", 0);
        for (Agreement a : s.agreements) {
            Vehicle v = s.vehicle(a.VehicleUno);
            a.uno = s.nextAgreementUno++;
            a.id = 100000 + a.uno;
            a.regDeptUno = v.RegDeptUno;
            a.rentalTypeUno = s.rentalTypes.get(0).RentalTypeUno;
            a.paymentTypeUno = s.paymentTypes.get(0).PaymentTypeUno;
            a.rentalDate = now.toLocalDate().plusDays(a.StartDayOffset).atTime(a.StartHour, 0);
            a.estEnd = a.rentalDate.plusHours(a.Hours);
            a.created = a.rentalDate.isBefore(now) ? a.rentalDate.minusDays(1) : now.minusHours(1);
            a.totalFare = s.fare(s.group(v), a.rentalDate, a.estEnd);
            if (a.RentalStatusUno == OPEN || a.RentalStatusUno == CLOSED) a.actualStart = a.rentalDate;
            if (a.RentalStatusUno == CLOSED) a.actualEnd = a.estEnd;
            s.post(a.CustomerDriverUno, a.created, -a.totalFare, "Rental charge #" + a.id, a.uno);
        }
        return s;
    }

    // ---- lookups (null when absent)

    Customer customer(int customerDriverUno) {
        for (Customer c : customers) if (c.CustomerDriverUno == customerDriverUno) return c;
        return null;
    }

    Customer customerByCustomerUno(int customerUno) {
        for (Customer c : customers) if (c.CustomerUno == customerUno) return c;
        return null;
    }

    Customer customerByName(String userName) {
        for (Customer c : customers) if (c.UserName.equalsIgnoreCase(userName.trim())) return c;
        return null;
    }

    Location location(int regDeptUno) {
        for (Location l : locations) if (l.RegDeptUno == regDeptUno) return l;
        return null;
    }

    Vehicle vehicle(int vehicleUno) {
        for (Vehicle v : vehicles) if (v.VehicleUno == vehicleUno) return v;
        return null;
    }

    VehicleType type(Vehicle v) {
        for (VehicleType t : vehicleTypes) if (t.VehicleTypeUno == v.VehicleTypeUno) return t;
        return null;
    }

    int group(Vehicle v) {
        VehicleType t = type(v);
        return t == null ? 0 : t.VehicleGroupUno;
    }

    String groupName(int groupUno) {
        for (VehicleGroup g : vehicleGroups) if (g.VehicleGroupUno == groupUno) return g.VehicleGroupName;
        return "";
    }

    Fare fareOf(int groupUno) {
        for (Fare f : fares) if (f.VehicleGroupUno == groupUno) return f;
        return null;
    }

    Agreement agreement(long agreementUno) {
        for (Agreement a : agreements) if (a.uno == agreementUno) return a;
        return null;
    }

    int setting(String name) {
        return rentalSettings.has(name) ? rentalSettings.get(name).getAsInt() : 0;
    }

    // ---- rules

    /** Started half hours at HourlyRate; every full 24 h costs at most DailyRate, as does the rest. */
    double fare(int groupUno, LocalDateTime from, LocalDateTime to) {
        Fare f = fareOf(groupUno);
        if (f == null || !to.isAfter(from)) return 0;
        long minutes = Duration.between(from, to).toMinutes();
        long halfHours = (minutes + 29) / 30;
        long days = halfHours / 48;
        double rest = Math.min((halfHours % 48) * f.HourlyRate / 2, f.DailyRate);
        return Util.round2(days * f.DailyRate + rest);
    }

    /** Active agreements of the vehicle overlapping [from, to), the given agreement left out. */
    List<Agreement> overlapping(int vehicleUno, LocalDateTime from, LocalDateTime to, Agreement except) {
        List<Agreement> out = new ArrayList<>();
        for (Agreement a : agreements)
            if (a != except && a.active() && a.VehicleUno == vehicleUno && a.from().isBefore(to) && travelEnd(a).isAfter(from))
                out.add(a);
        return out;
    }

    /** Active agreements of the customer overlapping [from, to), the given agreement left out. */
    boolean customerBusy(int customerDriverUno, LocalDateTime from, LocalDateTime to, Agreement except) {
        for (Agreement a : agreements)
            if (a != except && a.active() && a.CustomerDriverUno == customerDriverUno && a.from().isBefore(to) && travelEnd(a).isAfter(from))
                return true;
        return false;
    }

    /** How long the vehicle is blocked: an overdue open rental holds it until now. */
    LocalDateTime travelEnd(Agreement a) {
        LocalDateTime now = Util.now();
        return a.RentalStatusUno == OPEN && now.isAfter(a.estEnd) ? now : a.estEnd;
    }

    /** Charge for returning after estEnd + grace (0 if on time). */
    double lateCharge(Agreement a, LocalDateTime end) {
        if (!end.isAfter(a.estEnd.plusMinutes(LATE_GRACE_MINUTES))) return 0;
        return fare(group(vehicle(a.VehicleUno)), a.estEnd, end);
    }

    /**
     * Reservations never started by their estimated end become closed (no-show); their fare stays
     * charged.
     */
    void expireNoShows() {
        LocalDateTime now = Util.now();
        for (Agreement a : agreements)
            if (a.RentalStatusUno == RESERVED && now.isAfter(a.estEnd)) a.RentalStatusUno = CLOSED;
    }

    Txn post(int customer, LocalDateTime on, double amount, String type, long agreementUno) {
        Txn t = new Txn();
        t.id = nextTxnId++;
        t.customer = customer;
        t.on = on;
        t.amount = Util.round2(amount);
        t.type = type;
        t.agreementUno = agreementUno;
        ledger.add(t);
        return t;
    }

    double balance(int customer) {
        double sum = 0;
        for (Txn t : ledger) if (t.customer == customer) sum += t.amount;
        return Util.round2(sum);
    }

    /** Late charges accruing on the customer's overdue open rentals, not yet in the ledger. */
    double accruing(int customer) {
        double sum = 0;
        LocalDateTime now = Util.now();
        for (Agreement a : agreements)
            if (a.CustomerDriverUno == customer && a.RentalStatusUno == OPEN) sum += lateCharge(a, now);
        return Util.round2(sum);
    }

    void notify(int customer, String type, String text, long agreementId) {
        Notification n = new Notification();
        n.CustomerDriverUno = customer;
        n.NotificationType = type;
        n.Description = text;
        n.agreementId = agreementId;
        n.enteredOn = Util.now();
        notifications.add(n);
    }
}
