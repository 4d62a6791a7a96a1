package com.weltaren.stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls of the server stand-in: each reply is worked out from the data file and from what
 * earlier calls stored (installations, purchases, licences, shares, backups, nickname, usage).
 * Purchases, licences and subscriptions start unpaid; credits start at zero. Only the test-only
 * call MarkPaid sets one paid or adds credits.
 */
final class Api {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Two-letter status prefix of each call that needs a known installation. */
    private static final Map<String, String> PREFIX = new HashMap<>();

    static {
        String[] p = {"UserAuthLite", "BJ", "MLMasterSync", "AH", "MLRegularSync", "AI", "MLItemDetails", "AJ",
                "MLItemDesc", "AK", "MLBoughtList", "BA", "MLPurchase", "AL", "MPMasterSync", "AR", "MPList", "BC",
                "MPDetails", "AM", "MPPurchase", "AS", "PLMasterSync", "BF", "MSLicense", "AN", "MSLicenseList", "BB",
                "MSValidate", "AP", "MSDetails", "AQ", "CepSub", "AT", "CepFiles", "AU", "LSDetails", "BI",
                "N21Notifications", "BG", "N21NotifLongMess", "BH", "TicketDetails", "BL", "SignedUrl", "AD",
                "BulkSignedUrl", "BI", "SSOSign", "AE", "Backup", "AW", "BackupList", "AX", "ResetFCMToken", "BK",
                "ResetMasterSyncFlag", "BE", "UpdateNickName", "AF", "EmailVerSkipDate", "BM", "TopMedia", "BD",
                "TrackUsage", "AZ"};
        for (int i = 0; i < p.length; i += 2) {
            PREFIX.put(p[i], p[i + 1]);
        }
    }

    private final JSONObject data;
    private final String base;
    private final String started = now(0);
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Installation> installations = new HashMap<>();
    private final Map<String, Member> sigs = new HashMap<>();
    private final Map<String, JSONObject> backups = new LinkedHashMap<>();
    private final Map<String, String[]> files = new HashMap<>();
    private final Map<String, JSONObject> shares = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    /** Hours by which this server's clock is set off (test-only call SetClock); 0 unless a test sets it. */
    private long clockHours;

    /** A member of the data file with what calls stored for it. */
    private static final class Member {
        final JSONObject d;
        double credits;
        String lastLogin = "", skipDate = "";
        /** Purchases set paid, "ML:101" -> date. */
        final Map<String, String> paid = new HashMap<>();
        /** Media share licences by item id: AcquiredDate, ExpiryDate, ShareCount, LastShareDate. */
        final Map<String, JSONObject> lic = new LinkedHashMap<>();

        Member(JSONObject d) {
            this.d = d;
        }
    }

    private static final class Installation {
        final String id;
        final Member m;
        String model = "", os = "", nick = "", regId = "";
        boolean requiresMasterSync;
        /** The sign-in status of a licence deleted (AB07) or revoked (AB08) on the portal, else null. */
        String licence;

        Installation(String id, Member m) {
            this.id = id;
            this.m = m;
        }
    }

    Api(JSONObject data, String base) throws Exception {
        this.data = data;
        this.base = base;
        JSONArray ms = data.getJSONArray("Members");
        for (int i = 0; i < ms.length(); i++) {
            members.put(ms.getJSONObject(i).getString("Username").toLowerCase(), new Member(ms.getJSONObject(i)));
        }
    }

    // ------------------------------------------------------------------ calls

    /** The reply of one call, or null when there is no such call. */
    synchronized JSONObject call(String name, JSONObject in) throws Exception {
        switch (name) {
            case "VerifyAppVersion":
                return verifyAppVersion(in);
            case "UserAuth":
                return userAuth(in);
            case "CountriesDet":
                return countries();
            case "ForgotPassword":
                return st(members.containsKey(in.optString("Username").toLowerCase()) ? "AC01" : "AC02");
            case "BackupRestore": {
                JSONObject b = backups.get(in.optString("BackupId"));
                return b == null ? st("AY02") : st("AY01").put("BackupData", b.get("BackupData"));
            }
            default:
        }
        String p = PREFIX.get(name);
        if (p == null) {
            return null;
        }
        // BulkSignedUrl names it "InstallationId" (AppConstants.Bulk_Signed_Url_InstallationId)
        Installation inst = installations.get(in.optString("InstallationID", in.optString("InstallationId")));
        if (inst == null) {
            return st(p + "02");
        }
        Member m = inst.m;
        switch (name) {
            case "UserAuthLite":
                return memberInfo(st("BJ01"), inst).put("LastLoginDate", m.lastLogin);
            case "MLMasterSync":
                return st("AH01").put("MediaCategories", categories()).put("MediaTitles", items(m, null))
                        .put("MediaShareLicTitles", licences(m)).put("TopVideos", topVideos());
            case "MLRegularSync":
                return regularSync(m, in.optString("LastSyncDate"));
            case "MLItemDetails": {
                JSONArray a = items(m, in.optString("ItemId").replace(" ", "").split(","));
                return a.length() == 0 ? st("AJ03") : st("AJ01").put("ItemMast", a);
            }
            case "MLItemDesc": {
                JSONObject it = find("Items", "ItemId", in.optString("ItemId"));
                return it == null ? st("AK03") : st("AK01").put("ItemDesc", it.getString("Desc"));
            }
            case "MLBoughtList":
                return st("BA01").put("MLBought", bought(m));
            case "MLPurchase":
                return purchase(m, "AL", "ML", byUuid(in.optString("MediaUUID")), in.optString("credits"));
            case "MPPurchase":
                return purchase(m, "AS", "MP", find("Packs", "MPackId", in.optString("MPackId")), in.optString("credits"));
            case "MSLicense":
                return purchase(m, "AN", "MS", byUuid(in.optString("MediaUUID")), in.optString("credits"));
            case "MPMasterSync":
                return mpMasterSync(m);
            case "MPList":
                return mpList(m);
            case "MPDetails":
                return mpDetails(m, in.optString("MPackId"));
            case "PLMasterSync":
                return playlists(in.optString("PLLastSyncDate"));
            case "MSLicenseList":
                return st("BB01").put("MediaShareLicTitles", licences(m));
            case "MSValidate":
            case "MSDetails":
                return share(m, name.equals("MSValidate") ? "AP" : "AQ", in);
            case "CepSub":
                return cepSub(m);
            case "CepFiles":
                return cepFiles(m, in.optString("CepType"), in.optString("CepMonthTransId"));
            case "LSDetails":
                return liveStreams(m);
            case "N21Notifications":
                return notifications(in.optString("LastNotifSyncDate"), in.optString("N21NotificationId"));
            case "N21NotifLongMess": {
                JSONObject n = find("Notifications", "N21NotificationId", in.optString("N21NotificationId"));
                return n == null ? st("BH03") : st("BH01").put("LongMess", n.getString("LongMess"));
            }
            case "TicketDetails":
                return tickets(m);
            case "SignedUrl": {
                String url = signedUrl(m, in.optString("MediaUUID"), in.optString("ItemType"));
                return url == null ? st("AD05") : st("AD01").put("FileUrl", url);
            }
            case "BulkSignedUrl":
                return bulkSignedUrl(m, in);
            case "SSOSign": {
                String sig = UUID.randomUUID().toString();
                sigs.put(sig, m);
                return st("AE01").put("MobAppSigID", sig);
            }
            case "Backup": {
                if (!in.has("BackupData")) {
                    return st("AW02");
                }
                String id = UUID.randomUUID().toString();
                backups.put(id, new JSONObject().put("BackupId", id).put("DeviceModel", inst.model).put("DeviceOS", inst.os)
                        .put("DeviceNickName", inst.nick).put("BackupDate", now(0)).put("Owner", m.d.getString("UserId"))
                        .put("BackupData", in.get("BackupData")));
                return st("AW01");
            }
            case "BackupList": {
                JSONArray a = new JSONArray();
                for (JSONObject b : backups.values()) {
                    if (b.getString("Owner").equals(m.d.getString("UserId"))) {
                        a.put(new JSONObject().put("BackupId", b.get("BackupId")).put("DeviceModel", b.get("DeviceModel"))
                                .put("DeviceOS", b.get("DeviceOS")).put("DeviceNickName", b.get("DeviceNickName"))
                                .put("BackupDate", b.get("BackupDate")));
                    }
                }
                return st("AX01").put("BackupList", a);
            }
            case "ResetFCMToken":
                inst.regId = in.optString("RegId");
                return st("BK01");
            case "ResetMasterSyncFlag":
                inst.requiresMasterSync = false;
                return st("BE01");
            case "UpdateNickName":
                inst.nick = in.optString("DeviceNickName");
                return st("AF01");
            case "EmailVerSkipDate":
                m.skipDate = now(0);
                return st("BM01");
            case "TopMedia":
                return st("BD01").put("TopVideos", topVideos());
            case "TrackUsage": {
                JSONArray rows = in.optJSONArray("UsageData");
                if (rows == null || rows.length() == 0) {
                    return st("AZ02");
                }
                for (int i = 0; i < rows.length(); i++) {
                    String id = rows.getJSONObject(i).optString("ID");
                    plays.put(id, plays.getOrDefault(id, 0) + 1);
                }
                return st("AZ01");
            }
            default:
                return null;
        }
    }

    private JSONObject verifyAppVersion(JSONObject in) throws Exception {
        if (in.optString("DeviceOS").isEmpty()) {
            return st("AA02");
        }
        boolean current = true;
        try {
            current = Double.parseDouble(in.optString("VersionNum").replaceAll("^[vV]", ""))
                    >= Double.parseDouble(data.getString("MinVersion"));
        } catch (NumberFormatException e) {
            // a version that is no number is taken as current
        }
        return st("AA01").put("VerificationStatus", current ? "True" : "False").put("UpdateUrl", base + "portal/update")
                .put("ApiUrl", base).put("WebSiteURL", base + "portal/")
                .put("ServerUTCDate", LocalDateTime.parse(now(0), ISO).plusHours(clockHours).format(ISO));
    }

    /** Sign-in: AB02 unknown user, AB04 the password was reset, AB12 wrong password, AB15 expired. */
    private JSONObject userAuth(JSONObject in) throws Exception {
        Member m = members.get(in.optString("Username").toLowerCase());
        if (m == null) {
            return st("AB02");
        }
        String pw = in.optString("Password");
        if (pw.equals(m.d.optString("OldPassword"))) {
            return st("AB04");
        }
        if (!pw.equals(m.d.getString("Password"))) {
            return st("AB12");
        }
        if (LocalDateTime.parse(m.d.getString("ExpiryDate"), ISO).plusDays(m.d.getInt("GraceDays") + 1)
                .isBefore(LocalDateTime.now(ZoneOffset.UTC))) {
            return st("AB15");
        }
        Installation inst = installations.get(in.optString("InstallationID"));
        if (inst != null && inst.m == m && inst.licence != null) {
            return st(inst.licence);
        }
        if (inst == null || inst.m != m) {
            inst = new Installation(UUID.randomUUID().toString(), m);
            installations.put(inst.id, inst);
        }
        inst.model = in.optString("DeviceModelName");
        inst.os = in.optString("DeviceOS");
        inst.regId = in.optString("RegId");
        String last = m.lastLogin.isEmpty() ? now(0) : m.lastLogin;
        m.lastLogin = now(0);
        JSONObject d = m.d;
        JSONObject c = country(d.getString("CCode"));
        JSONObject info = memberInfo(new JSONObject(), inst).put("UserId", d.get("UserId")).put("Username", d.get("Username"))
                .put("FName", d.get("FName")).put("LName", d.get("LName")).put("SFName", "").put("SLName", "")
                .put("IBO", d.get("IBO")).put("EmailId", d.getString("Username") + "@example.com").put("SEmailId", "")
                .put("SUplineName", d.get("Upline")).put("SUplineIBO", d.get("UplineIBO")).put("PUplineName", d.get("Upline"))
                .put("PUplineIBO", d.get("UplineIBO")).put("DUplineName", d.get("Upline")).put("CCode", d.get("CCode"))
                .put("Phone", "555-0100").put("LastLoginDate", last).put("UplineValidated", "Y").put("PinLevel", d.get("PinLevel"))
                .put("MembershipName", d.getString("PinLevel") + " membership").put("ActivityReport", "Y").put("LiveStream", "Y")
                .put("PhysicalTools", "Y").put("AutoRenewal", "N").put("PinAccessLevel", d.get("PinLevelId"))
                .put("CountryInfo", new JSONObject().put("CountryName", c.get("CName")).put("Currency", c.get("Currency"))
                        .put("DefaultLangCode", c.get("DefaultLangCode")).put("SupportEmail", c.optString("SupportEmail"))
                        .put("DateFormat", c.optString("DateFormat", "yyyy-MM-dd")).put("NumberFormat", "#,##0.00")
                        .put("CounURL", c.get("CounURL")).put("Active", "Y").put("CounLanguages", c.get("LangCodes"))
                        .put("MSLicValidity", "30").put("MSShareLimit", "5").put("MSShareViews", "10")
                        .put("EnableTickets", c.optString("EnableTickets", "N")).put("EmailVerAlert", "Y"));
        return st("AB01").put("InstallationID", inst.id).put("UserInfo", info);
    }

    /** The member fields that the full and the lite sign-in share. */
    private JSONObject memberInfo(JSONObject j, Installation inst) throws Exception {
        JSONObject d = inst.m.d;
        return j.put("CreditsBal", credits(inst.m.credits)).put("RequiresMasterSync", inst.requiresMasterSync ? "Y" : "N")
                .put("MemId", d.get("MemId")).put("MembType", d.get("MembType")).put("MembDiscountPercent", d.get("DiscountPercent"))
                .put("MemGracePeriod", d.get("GraceDays")).put("ExpiryDate", d.get("ExpiryDate")).put("PinLevelId", d.get("PinLevelId"))
                .put("DUplineIBO", d.get("UplineIBO")).put("ResetRegId", "N").put("DateRegistered", "2019-05-01T00:00:00")
                .put("EmailVerSkipDate", inst.m.skipDate).put("EmailVerified", d.get("EmailVerified"));
    }

    private JSONObject countries() throws Exception {
        JSONArray a = new JSONArray(), cs = data.getJSONArray("Countries");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            a.put(new JSONObject().put("DefaultLangCode", c.get("DefaultLangCode")).put("CCode", c.get("CCode"))
                    .put("CName", c.get("CName")).put("LangCodes", c.get("LangCodes")));
        }
        return st("AV01").put("CountryList", a);
    }

    // ------------------------------------------------------------------ media library

    private JSONObject item(Member m, JSONObject it, String packSort) throws Exception {
        String id = it.getString("ItemId"), kind = it.getString("Kind"), lu = date(it, "LastUpdated");
        String cr = it.getString("Credits"), ms = it.getString("MSCredits"), lic = it.optString("LicDays");
        String bd = ownedSince(m, id);
        JSONObject j = new JSONObject().put("ItemId", id).put("MediaUUID", uuid("ML", id)).put("MediaKey", "mk" + id)
                .put("MediaSKU", "SKU-" + id).put("ItemTitle", it.get("Title")).put("MediaCatId", it.get("CatId"))
                .put("FileType", kind.substring(0, 1).toUpperCase()).put("FileExt", ext(kind))
                .put("Duration", kind.equals("pdf") ? "" : "00:00:01").put("SortPriority", id).put("DateCreated", lu + ".000")
                .put("LastUpdated", lu).put("LastFileUpdated", lu).put("LastUploaded", lu).put("Bought", bd == null ? "N" : "Y")
                .put("BoughtDate", bd == null ? "" : bd).put("credits", cr).put("MSCredits", ms)
                .put("MSEnabled", Double.parseDouble(ms) > 0 ? "Y" : "N").put("MLEnabled", "Y").put("IsActive", "Y")
                .put("BioId", it.get("BioId")).put("BioName", it.get("Bio")).put("MLImgUrl", "/img/ml/" + id + ".jpg")
                .put("MLPaymentMode", "CR").put("MSPaymentMode", "CR").put("MSType", "L").put("MLDigiDiscount", "0")
                .put("MSDigiDiscount", "0").put("MLPriceBeforeDiscount", cr).put("MSPriceBeforeDiscount", ms)
                .put("MLExpiryDate", bd == null || lic.isEmpty() ? "" : plusDays(bd, Integer.parseInt(lic)))
                .put("MLLicType", lic.isEmpty() ? "0" : lic)
                .put("RecentlyAdded", lu.compareTo(now(-30)) > 0 ? "Y" : "N").put("MSFrequency", it.optString("MSFrequency"))
                .put("SMSRecurTime", it.optString("SMSRecurTime")).put("SMSRecurWeekDays", it.optString("SMSRecurWeekDays"))
                .put("AvailableMem", "Y").put("EmbeddedLogo", "N").put("SubTitles", new JSONArray());
        return packSort == null ? j : j.put("MPItemSortNum", packSort);
    }

    /** The items of the given ids (all items when ids is null). */
    private JSONArray items(Member m, String[] ids) throws Exception {
        JSONArray a = new JSONArray(), all = data.getJSONArray("Items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject it = all.getJSONObject(i);
            if (ids == null || List.of(ids).contains(it.getString("ItemId"))) {
                a.put(item(m, it, null));
            }
        }
        return a;
    }

    private JSONArray categories() throws Exception {
        JSONArray a = new JSONArray(), cs = data.getJSONArray("Categories");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            a.put(new JSONObject().put("CatId", c.get("CatId")).put("CatTitle", c.get("CatTitle")).put("CatDesc", c.get("CatDesc"))
                    .put("SortNum", c.get("SortNum")).put("IsActive", "Y").put("TopItems", c.get("TopItems"))
                    .put("topItems", c.get("TopItems")).put("CatImgUrl", "/img/cat/" + c.getString("CatId") + ".jpg")
                    .put("MCLastUpdated", "2024-01-01T00:00:00"));
        }
        return a;
    }

    /** Item ids of the videos, most played first, then in the data's top order. */
    private JSONArray topVideos() throws Exception {
        List<JSONObject> vids = new ArrayList<>();
        JSONArray all = data.getJSONArray("Items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject it = all.getJSONObject(i);
            if (it.getString("Kind").equals("video") && (it.has("Top") || plays.containsKey(it.getString("ItemId")))) {
                vids.add(it);
            }
        }
        vids.sort((a, b) -> {
            int c = plays.getOrDefault(b.optString("ItemId"), 0) - plays.getOrDefault(a.optString("ItemId"), 0);
            return c != 0 ? c : a.optString("Top", "9").compareTo(b.optString("Top", "9"));
        });
        JSONArray a = new JSONArray();
        for (JSONObject v : vids) {
            a.put(v.getString("ItemId"));
        }
        return a;
    }

    /** Items changed since the last sync are named apart from the unchanged ones. */
    private JSONObject regularSync(Member m, String since) throws Exception {
        JSONArray ids = new JSONArray(), updated = new JSONArray(), details = new JSONArray(), all = data.getJSONArray("Items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject it = all.getJSONObject(i);
            (date(it, "LastUpdated").compareTo(since) > 0 ? updated : ids).put(it.getString("ItemId"));
        }
        for (Map.Entry<String, JSONObject> e : m.lic.entrySet()) {
            details.put(new JSONObject().put("ItemId", e.getKey()).put("LastShareDate", e.getValue().get("LastShareDate"))
                    .put("ShareCount", e.getValue().get("ShareCount")));
        }
        return st("AI01").put("MediaCategories", categories()).put("MediaShareDetail", details)
                .put("MediaShareLicTitles", licences(m)).put("ItemIds", ids).put("UpdatedItems", updated)
                .put("FileUpdatedItems", new JSONArray()).put("MLBought", bought(m)).put("TopVideos", topVideos());
    }

    private JSONArray bought(Member m) throws Exception {
        JSONArray a = new JSONArray(), all = data.getJSONArray("Items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject it = item(m, all.getJSONObject(i), null);
            if (it.getString("Bought").equals("Y")) {
                a.put(new JSONObject().put("ItemId", it.get("ItemId")).put("BoughtDate", it.get("BoughtDate"))
                        .put("MLExpiryDate", it.get("MLExpiryDate")));
            }
        }
        return a;
    }

    private JSONArray licences(Member m) throws Exception {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, JSONObject> e : m.lic.entrySet()) {
            if (licensed(m, e.getKey()) != null) {
                a.put(new JSONObject(e.getValue().toString()).put("ItemId", e.getKey()).put("MSLicenseType", "P"));
            }
        }
        return a;
    }

    /**
     * A purchase with credits (ML item, MP pack) or a media share licence (MS): 08 when already
     * held, 06 when not for sale this way, 09 when the price differs, 04 when the credits do not
     * cover it, else 01 and the credits are taken.
     */
    private JSONObject purchase(Member m, String p, String kind, JSONObject what, String credits) throws Exception {
        if (what == null) {
            return st(p + "03");
        }
        String id = what.optString(kind.equals("MP") ? "MPackId" : "ItemId");
        String price = what.getString(kind.equals("MP") ? "CrAmt" : kind.equals("MS") ? "MSCredits" : "Credits");
        boolean held = kind.equals("MS") ? licensed(m, id) != null : kind.equals("ML") ? ownedSince(m, id) != null : m.paid.containsKey("MP:" + id);
        if (held) {
            return st(p + "08");
        }
        if (kind.equals("MS") && Double.parseDouble(price) <= 0) {
            return st(p + "06");
        }
        double cost = Double.parseDouble(price);
        if (!credits.matches("[0-9]+(\\.[0-9]*)?") || Double.parseDouble(credits) != cost) {
            return st(p + "09").put("ItemCredits", price);
        }
        if (m.credits < cost) {
            return st(p + "04");
        }
        m.credits -= cost;
        JSONObject r = st(p + "01").put("CreditsBalance", credits(m.credits));
        if (kind.equals("MS")) {
            return r.put("ExpiryDate", newLicence(m, id).get("ExpiryDate"));
        }
        m.paid.put(kind + ":" + id, now(0));
        if (kind.equals("ML")) {
            JSONObject it = item(m, what, null);
            r.put("AcquireStatus", what.has("LicDays") ? "Licensed" : "Bought").put("MLExpiryDate", it.get("MLExpiryDate"));
        }
        return r;
    }

    // ------------------------------------------------------------------ packs and playlists

    private JSONObject pack(Member m, JSONObject p, boolean fullItems) throws Exception {
        String id = p.getString("MPackId"), bd = m.paid.get("MP:" + id);
        JSONArray items = new JSONArray(), ids = p.getJSONArray("Items");
        for (int i = 0; i < ids.length(); i++) {
            if (fullItems) {
                items.put(item(m, find("Items", "ItemId", ids.getString(i)), String.valueOf(i + 1)));
            } else {
                items.put(bd != null ? ids.getString(i)
                        : new JSONObject().put("ItemId", ids.getString(i)).put("LastUpdated", "2024-03-01T10:00:00"));
            }
        }
        return new JSONObject().put("MPackId", id).put("PayMode", "CR").put("DateCreated", date(p, "DateCreated") + ".000")
                .put("LastUpdated", "2024-03-01T10:00:00").put("MPImgUrl", "/img/mp/" + id + ".jpg").put("MPSKU", "MP-" + id)
                .put("CrAmt", p.get("CrAmt")).put("MPTitle", p.get("MPTitle")).put("MPDesc", p.get("MPDesc"))
                .put("PackType", p.get("PackType")).put("Bought", bd == null ? "N" : "Y").put("BoughtDate", bd == null ? "" : bd)
                .put("MediaPackSortNum", id).put("MPDigiDiscount", "0").put("MPPriceBeforeDiscount", p.get("CrAmt"))
                .put("QualDiscount", "0").put("MPLicExpiry", "").put("QualEndDate", "").put("MPLicType", "0")
                .put("PackItems", items);
    }

    private JSONObject mpMasterSync(Member m) throws Exception {
        JSONArray avail = new JSONArray(), bought = new JSONArray(), ps = data.getJSONArray("Packs");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = pack(m, ps.getJSONObject(i), false);
            (p.getString("Bought").equals("Y") ? bought : avail).put(p);
        }
        return st("AR01").put("AvailableList", avail).put("BoughtList", bought);
    }

    private JSONObject mpList(Member m) throws Exception {
        JSONArray avail = new JSONArray(), bought = new JSONArray(), ps = data.getJSONArray("Packs");
        for (int i = 0; i < ps.length(); i++) {
            String id = ps.getJSONObject(i).getString("MPackId"), bd = m.paid.get("MP:" + id);
            if (bd == null) {
                avail.put(id);
            } else {
                bought.put(new JSONObject().put("MPackId", id).put("BoughtDate", bd).put("MPLicExpiry", ""));
            }
        }
        return st("BC01").put("MPAvailable", avail).put("MPBought", bought);
    }

    private JSONObject mpDetails(Member m, String ids) throws Exception {
        JSONArray a = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject p = find("Packs", "MPackId", id.trim());
            if (p != null) {
                a.put(pack(m, p, true));
            }
        }
        return a.length() == 0 ? st("AM03") : st("AM01").put("MPMast", a);
    }

    private JSONObject playlists(String since) throws Exception {
        JSONArray list = new JSONArray(), avail = new JSONArray(), pls = data.getJSONArray("Playlists");
        for (int i = 0; i < pls.length(); i++) {
            JSONObject pl = pls.getJSONObject(i);
            avail.put(pl.getString("PLId"));
            if (pl.getString("LastUpdated").compareTo(since) > 0) {
                JSONArray items = new JSONArray(), ids = pl.getJSONArray("Items");
                for (int j = 0; j < ids.length(); j++) {
                    items.put(new JSONObject().put("ItemId", ids.getString(j)).put("ItemSortPriority", String.valueOf(j + 1)));
                }
                list.put(new JSONObject().put("PLId", pl.get("PLId")).put("PLTitle", pl.get("PLTitle")).put("PLDesc", pl.get("PLDesc"))
                        .put("LastUpdated", pl.get("LastUpdated")).put("DateCreated", "2024-01-01T00:00:00")
                        .put("PLSortPriority", String.valueOf(i + 1)).put("PLImgUrl", "/img/pl/" + pl.getString("PLId") + ".jpg")
                        .put("MediaCatId", pl.get("CatId")).put("PLItems", items));
            }
        }
        return st("BF01").put("PlayList", list).put("AvailablePlayList", avail);
    }

    // ------------------------------------------------------------------ media share

    /** MSValidate (AP) lists the share profiles, MSDetails (AQ) makes the share link. */
    private JSONObject share(Member m, String p, JSONObject in) throws Exception {
        JSONObject it = byUuid(in.optString("MediaUUID"));
        JSONObject lic = it == null ? null : licensed(m, it.getString("ItemId"));
        if (lic == null) {
            return st(p + "05");
        }
        if (lic.getInt("ShareCount") >= 5) {
            return st(p + "08");
        }
        JSONArray profiles = m.d.getJSONArray("MSProfiles");
        if (p.equals("AP")) {
            if (profiles.length() == 0) {
                return st("AP07");
            }
            JSONArray a = new JSONArray();
            for (int i = 0; i < profiles.length(); i++) {
                JSONObject pr = profiles.getJSONObject(i);
                a.put(new JSONObject().put("MSProfileId", pr.get("MSProfileId")).put("MSTitle", pr.get("MSTitle"))
                        .put("IsDefaultProfile", pr.get("IsDefaultProfile")).put("CompanyNameAvailable", "N")
                        .put("PhoneAvailable", "Y").put("BioAvailable", "N").put("SelectPhone", "Y").put("SelectTitle", "Y")
                        .put("SelectIBO", "Y").put("SelectCompName", "N").put("SelectBio", "N").put("SelectDesc", "Y"));
            }
            return st("AP01").put("Profiles", a).put("MSShareMinDays", "1").put("DescAvailable", "Y");
        }
        if (!has(profiles, "MSProfileId", in.optString("MSProfileId"))) {
            return st("AQ07");
        }
        String id = UUID.randomUUID().toString().substring(0, 8);
        shares.put(id, new JSONObject().put("Title", in.optString("Title", it.getString("Title")))
                .put("WelcomeMsg", in.optString("WelcomeMsg")).put("ItemId", it.getString("ItemId")));
        lic.put("ShareCount", String.valueOf(lic.getInt("ShareCount") + 1)).put("LastShareDate", now(0));
        return st("AQ01").put("MSURL", base + "share/" + id);
    }

    /** The page that a share link opens. */
    String sharePage(String id) throws Exception {
        JSONObject s = shares.get(id);
        if (s == null) {
            return null;
        }
        JSONObject it = find("Items", "ItemId", s.getString("ItemId"));
        return "<html><body><h1>" + html(s.getString("Title")) + "</h1><p>" + html(s.getString("WelcomeMsg"))
                + "</p><p><a href=\"" + fileUrl("ML", it.getString("ItemId")) + "\">" + html(it.getString("Title"))
                + "</a></p></body></html>";
    }

    // ------------------------------------------------------------------ CEP

    private JSONObject cepSub(Member m) throws Exception {
        JSONArray mem = new JSONArray(), sub = new JSONArray(), ceps = data.getJSONArray("Cep");
        for (int i = 0; i < ceps.length(); i++) {
            JSONObject c = ceps.getJSONObject(i);
            String id = c.getString("CepId");
            if (!m.paid.containsKey("CEP:" + id)) {
                continue;
            }
            JSONArray months = new JSONArray();
            boolean current = false;
            for (int ago = 0; ago < 12; ago++) {
                if (monthFiles(c, ago).length() == 0) {
                    continue;
                }
                current |= ago == 0;
                String ym = ym(ago), upd = YearMonth.now(ZoneOffset.UTC).minusMonths(ago).atDay(1) + "T00:00:00";
                JSONObject mo = new JSONObject().put("CepMonthId", id + "-" + ym).put("CepMonth", ym)
                        .put("FileLastUpdatedDate", upd).put("TitleLastUpdatedDate", upd);
                months.put(c.getString("Kind").equals("M")
                        ? mo.put("MemName", m.d.getString("FName") + " " + m.d.getString("LName")).put("MemTransId", "MT-" + id + "-" + ym)
                        : mo.put("CepSubMonthId", "SM-" + id + "-" + ym));
            }
            String thumb = "/img/cep/" + id + ".jpg";
            if (c.getString("Kind").equals("M")) {
                mem.put(new JSONObject().put("CepId", id).put("MemId", m.d.get("MemId")).put("CepAlbumArtThumb", thumb)
                        .put("CurrMonthPubStatus", current ? "Y" : "N").put("CurServerTime", now(0)).put("MonthSubscribed", months));
            } else {
                sub.put(new JSONObject().put("CepMarketId", c.get("CepMarketId")).put("CepId", id).put("CepTitle", c.get("Title"))
                        .put("CepDesc", c.get("Desc")).put("CepAlbumArtThumb", thumb).put("MonthSubscribed", months));
            }
        }
        return mem.length() + sub.length() == 0 ? st("AT05") : st("AT01").put("MemCepInfo", mem).put("SubInfo", sub);
    }

    /** MEM with an empty id asks for the current month of the membership package. */
    private JSONObject cepFiles(Member m, String type, String transId) throws Exception {
        JSONArray ceps = data.getJSONArray("Cep");
        for (int i = 0; i < ceps.length(); i++) {
            JSONObject c = ceps.getJSONObject(i);
            String id = c.getString("CepId");
            if (!m.paid.containsKey("CEP:" + id) || !c.getString("Kind").equals(type.equals("MEM") ? "M" : "A")) {
                continue;
            }
            for (int ago = 0; ago < 12; ago++) {
                String ym = ym(ago);
                if (transId.equals((type.equals("MEM") ? "MT-" : "SM-") + id + "-" + ym) || (transId.isEmpty() && ago == 0)) {
                    JSONArray files = monthFiles(c, ago);
                    return files.length() == 0 ? st("AU06") : st("AU01").put("CepMonth", ym).put("CepFiles", files);
                }
            }
        }
        return st("AU07");
    }

    private JSONArray monthFiles(JSONObject cep, int ago) throws Exception {
        JSONArray a = new JSONArray(), fs = cep.getJSONArray("Files");
        for (int i = 0; i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i);
            String upd = YearMonth.now(ZoneOffset.UTC).minusMonths(ago).atDay(f.optInt("Day", 1)) + "T00:00:00.000";
            if (f.getInt("MonthsAgo") == ago) {
                a.put(new JSONObject().put("CepTitleId", f.get("Id")).put("CepTitleUUID", uuid("CP", f.getString("Id")))
                        .put("FileTitle", f.get("Title")).put("FileDesc", f.get("Title")).put("BioId", "").put("BioName", f.optString("Bio"))
                        .put("FileExt", ext(f.getString("Kind"))).put("FileDuration", "00:00:01").put("FileWidth", "32")
                        .put("FileHeigh", "32").put("FileKey", "fk" + f.getString("Id")).put("FileLastUpdatedDate", upd)
                        .put("TitleLastUpdatedDate", upd).put("SubTitles", ""));
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ live streams, notifications, tickets

    private JSONObject liveStreams(Member m) throws Exception {
        JSONArray my = new JSONArray(), up = new JSONArray(), past = new JSONArray(), ls = data.getJSONArray("LiveStreams");
        for (int i = 0; i < ls.length(); i++) {
            JSONObject l = ls.getJSONObject(i);
            String id = l.getString("LiveStreamId"), date = at(l.getInt("DaysFromNow"));
            boolean paid = m.paid.containsKey("LS:" + id), over = l.getInt("DaysFromNow") < 0;
            JSONArray sessions = new JSONArray(), files = new JSONArray(), fs = l.optJSONArray("Files");
            for (int f = 0; fs != null && f < fs.length(); f++) {
                JSONObject fl = fs.getJSONObject(f);
                String sd = plusDays(date, f);
                sessions.put(new JSONObject().put("Title", fl.get("Title")).put("DateUTC", sd).put("SessionId", id + "-" + (f + 1))
                        .put("SessionNo", fl.get("SessionNo")));
                files.put(new JSONObject().put("Title", fl.get("Title")).put("MediaFileId", fl.get("MediaFileId")).put("FileType", "V")
                        .put("FileExpiresOn", plusDays(date, 90)).put("SortNum", String.valueOf(f + 1)).put("DateUTC", sd)
                        .put("Duration", "45").put("SessionId", id + "-" + (f + 1)).put("SessionNo", fl.get("SessionNo"))
                        .put("SubTitles", "").put("LiveStreamFileId", id + "0" + (f + 1)));
            }
            JSONObject e = new JSONObject().put("LiveStreamCounId", m.d.getString("CCode") + "-" + id).put("LiveStreamId", id)
                    .put("LSTitle", l.get("LSTitle")).put("StreamType", l.get("StreamType")).put("LiveStreamDateUTC", date)
                    .put("LSImage", "/img/ls/" + id + ".jpg").put("LSDesc", l.get("LSDesc")).put("LSType", l.get("LSType"))
                    .put("SessionDetail", sessions.length() > 0 ? sessions.toString() : "").put("PromoFileType", "")
                    .put("PromoMediaFileId", "").put("PromoSubTitles", "").put("QualDiscount", "0").put("LastUpdated", "2024-03-01T10:00:00");
            if (over && paid) {
                past.put(e.put("FileList", files));
            } else if (!over && paid) {
                my.put(e.put("LSTransId", "LT-" + id).put("LSHotLinkId", "hl" + id));
            } else if (!over) {
                up.put(e.put("PaymentMode", "CR").put("Price", l.get("Price")));
            }
        }
        return st("BI01").put("MyLS", my).put("UpcomingLS", up).put("PastLS", past);
    }

    private JSONObject notifications(String since, String only) throws Exception {
        JSONArray a = new JSONArray(), ns = data.getJSONArray("Notifications");
        for (int i = 0; i < ns.length(); i++) {
            JSONObject n = ns.getJSONObject(i);
            String date = at(-n.getInt("DaysAgo"));
            if (only.isEmpty() ? date.compareTo(since) <= 0 : !only.equals(n.getString("N21NotificationId"))) {
                continue;
            }
            JSONArray att = new JSONArray(), ids = n.getJSONArray("Attach");
            String type = n.getString("AttachType");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject t = type.equals("MP") ? find("Packs", "MPackId", ids.getString(j))
                        : type.equals("TK") ? find("Events", "EventId", ids.getString(j)) : find("Items", "ItemId", ids.getString(j));
                att.put(new JSONObject().put("Id", ids.getString(j))
                        .put("Title", t == null ? "" : t.optString("Title", t.optString("MPTitle", t.optString("EvtTitle")))));
            }
            a.put(new JSONObject().put("N21NotificationId", n.get("N21NotificationId")).put("NotifTitle", n.get("NotifTitle"))
                    .put("ShortMess", n.get("ShortMess")).put("MoreInfo", n.getString("LongMess").isEmpty() ? "N" : "Y")
                    .put("NotifDate", date).put("AttachType", type).put("AttachItems", att));
        }
        return st("BG01").put("N21Notification", a);
    }

    private JSONObject tickets(Member m) throws Exception {
        JSONArray avail = new JSONArray(), mine = new JSONArray(), evs = data.getJSONArray("Events");
        boolean pastOrders = false;
        for (int i = 0; i < evs.length(); i++) {
            JSONObject ev = evs.getJSONObject(i);
            String id = ev.getString("EventId"), date = at(ev.getInt("DaysFromNow")), paid = m.paid.get("TK:" + id);
            JSONArray sessions = new JSONArray(), ss = ev.getJSONArray("Sessions");
            for (int s = 0; s < ss.length(); s++) {
                JSONObject se = ss.getJSONObject(s);
                JSONArray speakers = new JSONArray(), sp = se.getJSONArray("Speakers");
                for (int k = 0; k < sp.length(); k++) {
                    speakers.put(new JSONObject().put("SpeakerId", "S" + sp.getString(k).hashCode()).put("SpeakerName", sp.get(k)));
                }
                sessions.put(new JSONObject().put("EventSessionId", se.get("EventSessionId")).put("EvtSessTitle", se.get("EvtSessTitle"))
                        .put("EvtSessDateUTC", plusDays(date, s)).put("EvtSessDateLocal", plusDays(date, s))
                        .put("EvtSessDateLocalTZ", "UTC").put("SessionNo", String.valueOf(s + 1))
                        .put("EvtSessDuration", String.valueOf(se.getInt("Hours") * 60)).put("EvtSessOthSpeakers", "")
                        .put("SpeakerDet", speakers));
            }
            String last = plusDays(date, ss.length() - 1);
            JSONObject t = new JSONObject().put("EventId", id).put("EventSKU", "EV-" + id).put("EvtTitle", ev.get("EvtTitle"))
                    .put("EvtDesc", ev.get("EvtDesc")).put("VenueName", ev.get("VenueName")).put("VenueAddress", ev.get("VenueAddress"))
                    .put("VenueCity", ev.get("VenueCity")).put("VenueCCode", ev.get("VenueCCode")).put("GoogleMapsLink", "")
                    .put("AppleMapsLink", "").put("BookEndDateUTC", plusDays(date, -1)).put("VideoFileId", "")
                    .put("VideoFileSubTitles", "").put("EventImage", "/img/ev/" + id + ".jpg")
                    .put("IsMultiSession", ss.length() > 1 ? "Y" : "N").put("EvtSessDateLocal_first", date)
                    .put("EvtSessDateLocal_last", last).put("EvtSessDateLocalTZ_first", "UTC").put("EvtSessDateLocalTZ_last", "UTC")
                    .put("FullPrice", ev.get("FullPrice")).put("Currency", ev.get("Currency")).put("IsMemPriceAvailable", "N")
                    .put("LimitedSeats", "N").put("InstTC", "Tickets cannot be refunded.").put("EvtLastUpdated", "2024-03-01T10:00:00")
                    .put("SessionDet", sessions);
            if (paid != null) {
                pastOrders |= ev.getInt("DaysFromNow") < 0;
                mine.put(t.put("OrderDet", new JSONArray().put(order(m, ev, paid))));
            } else if (ev.getInt("DaysFromNow") > 1) {
                avail.put(t);
            }
        }
        return st("BL01").put("HasPastOrders", pastOrders ? "Y" : "N").put("AvailableTickets", avail).put("MyTickets", mine);
    }

    private JSONObject order(Member m, JSONObject ev, String date) throws Exception {
        JSONObject o = ev.getJSONObject("Order");
        String id = ev.getString("EventId"), orderId = "ORD-" + id + "-" + m.d.getString("UserId");
        JSONArray att = new JSONArray(), names = o.getJSONArray("Attendees"), notes = new JSONArray(), ns = o.getJSONArray("SpecialNotes");
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i).replace("{FName}", m.d.getString("FName")).replace("{LName}", m.d.getString("LName"));
            att.put(new JSONObject().put("AttendeeUID", uuid("TK", orderId + "-" + i)).put("EvtAttendeeId", orderId + "-" + (i + 1))
                    .put("AttendeeName", name).put("TktStatus", "A").put("SeatNumber", "A" + (i + 1)));
        }
        for (int i = 0; i < ns.length(); i++) {
            notes.put(new JSONObject().put("EvtSplNoteId", id + "-" + (i + 1)).put("SpecialNote", ns.get(i)));
        }
        return new JSONObject().put("PriceType", o.get("PriceType")).put("PayMode", "CC").put("OrderDate", date)
                .put("OrderTotal", String.format("%.2f", Double.parseDouble(ev.getString("FullPrice")) * names.length()))
                .put("DispOrderId", orderId).put("OrderQty", o.get("OrderQty")).put("Currency", ev.get("Currency"))
                .put("EventTransId", "ET-" + orderId).put("AttendeeInfo", att).put("SpecialNotes", notes);
    }

    // ------------------------------------------------------------------ files

    /** ML items must be owned or free; CEP files (CP) need their package. */
    private String signedUrl(Member m, String mediaUuid, String type) throws Exception {
        if (type.equals("CP")) {
            JSONObject f = cepFile(m, mediaUuid);
            return f == null ? null : fileUrl(f.getString("Kind"), f.getString("Title"));
        }
        if (type.equals("LS")) {
            // a recorded live stream's file, once the stream is paid
            JSONArray ls = data.getJSONArray("LiveStreams");
            for (int i = 0; i < ls.length(); i++) {
                JSONArray fs = ls.getJSONObject(i).optJSONArray("Files");
                for (int j = 0; fs != null && j < fs.length(); j++) {
                    if (fs.getJSONObject(j).getString("MediaFileId").equals(mediaUuid) && m.paid.containsKey("LS:" + ls.getJSONObject(i).getString("LiveStreamId"))) {
                        return fileUrl("video", fs.getJSONObject(j).getString("Title"));
                    }
                }
            }
            return null;
        }
        JSONObject it = byUuid(mediaUuid);
        return it == null || !mayHave(m, it) ? null : fileUrl("ML", it.getString("ItemId"));
    }

    /** The file with this UUID of a CEP package that the member has paid, or null. */
    private JSONObject cepFile(Member m, String mediaUuid) throws Exception {
        JSONArray ceps = data.getJSONArray("Cep");
        for (int i = 0; i < ceps.length(); i++) {
            JSONArray fs = ceps.getJSONObject(i).getJSONArray("Files");
            for (int j = 0; j < fs.length(); j++) {
                JSONObject f = fs.getJSONObject(j);
                if (uuid("CP", f.getString("Id")).equals(mediaUuid) && m.paid.containsKey("CEP:" + ceps.getJSONObject(i).getString("CepId"))) {
                    return f;
                }
            }
        }
        return null;
    }

    private JSONObject bulkSignedUrl(Member m, JSONObject in) throws Exception {
        JSONArray req = in.optJSONArray("ItemDetails"), a = new JSONArray();
        for (int i = 0; req != null && i < req.length(); i++) {
            JSONObject r = req.getJSONObject(i);
            String url = signedUrl(m, r.optString("MediaUUID"), r.optString("ItemType", "ML"));
            a.put(new JSONObject().put("MediaUUID", r.optString("MediaUUID")).put("FileUrl", url == null ? "" : url));
        }
        return st(a.length() == 0 ? "BI02" : "BI01").put("Items", a);
    }

    /** A link to a file of the given kind; "ML" with an item id names that item's file. */
    private String fileUrl(String kind, String name) throws Exception {
        if (kind.equals("ML")) {
            JSONObject it = find("Items", "ItemId", name);
            kind = it.getString("Kind");
            name = it.getString("Title");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String file = name.replaceAll("[^A-Za-z0-9]+", "_") + ext(kind);
        files.put(token, new String[]{kind, name});
        return base + "files/" + token + "/" + file;
    }

    /** The bytes behind a signed file link: {content type, bytes}, or null. */
    synchronized Object[] file(String token) {
        String[] f = files.get(token);
        return f == null ? null : media(f[0], f[1]);
    }

    /** The PDF that the web portal hands out for a signed-in member's PDF item or paid CEP file: {name, bytes}. */
    synchronized Object[] pdfDownload(JSONObject in) throws Exception {
        Member m = sigs.get(in.optString("AppSigID"));
        JSONObject it = byUuid(in.optString("MediaUUID"));
        if (m != null && it == null) {
            it = cepFile(m, in.optString("MediaUUID"));
        } else if (m == null || !mayHave(m, it)) {
            return null;
        }
        if (it == null || !it.getString("Kind").equals("pdf")) {
            return null;
        }
        return new Object[]{it.getString("Title").replaceAll("[^A-Za-z0-9]+", "_") + ".pdf", SampleFiles.pdf(it.getString("Title"))};
    }

    static Object[] media(String kind, String title) {
        switch (kind) {
            case "video":
                return new Object[]{"video/mp4", SampleFiles.mp4()};
            case "audio":
                return new Object[]{"audio/mpeg", SampleFiles.mp3()};
            case "pdf":
                return new Object[]{"application/pdf", SampleFiles.pdf(title)};
            default:
                return new Object[]{"image/png", SampleFiles.png(title, 64, 36)};
        }
    }

    // ------------------------------------------------------------------ test-only

    /**
     * Test-only: sets a purchase paid for a member, as if bought on the web portal. Kind ML (item),
     * MP (pack), MS (share licence of an item), LS (live stream), TK (event ticket), CEP (package),
     * or CREDITS (a credit pack: Id is the amount).
     */
    synchronized JSONObject markPaid(JSONObject in) throws Exception {
        Member m = members.get(in.optString("Username").toLowerCase());
        String kind = in.optString("Kind"), id = in.optString("Id");
        if (m == null || kind.isEmpty() || id.isEmpty()) {
            return st("Refused");
        }
        if (kind.equals("CREDITS")) {
            m.credits += Double.parseDouble(id);
        } else if (kind.equals("MS")) {
            newLicence(m, id);
        } else {
            m.paid.put(kind + ":" + id, now(0));
        }
        for (Installation i : installations.values()) {
            i.requiresMasterSync |= i.m == m;
        }
        return st("Paid");
    }

    /** Test-only: deletes ("Deleted") or revokes ("Revoked") an installation's licence {"InstallationID", "Licence"}, as the portal would. */
    synchronized JSONObject setLicence(JSONObject in) throws Exception {
        Installation inst = installations.get(in.optString("InstallationID"));
        String l = in.optString("Licence");
        if (inst == null || !(l.equals("Deleted") || l.equals("Revoked"))) {
            return st("Refused");
        }
        inst.licence = l.equals("Deleted") ? "AB07" : "AB08";
        return st("Set");
    }

    /** Test-only: sets this server's clock off by {"Hours"} from the machine's, as a wrong device clock would be. */
    synchronized JSONObject setClock(JSONObject in) throws Exception {
        clockHours = in.optLong("Hours");
        return st("Set");
    }

    // ------------------------------------------------------------------ helpers

    private String ownedSince(Member m, String itemId) throws Exception {
        String d = m.paid.get("ML:" + itemId);
        JSONArray ps = data.getJSONArray("Packs");
        for (int i = 0; d == null && i < ps.length(); i++) {
            if (has(ps.getJSONObject(i).getJSONArray("Items"), null, itemId)) {
                d = m.paid.get("MP:" + ps.getJSONObject(i).getString("MPackId"));
            }
        }
        JSONObject it = find("Items", "ItemId", itemId);
        if (d != null && it != null && it.has("LicDays") && plusDays(d, Integer.parseInt(it.getString("LicDays"))).compareTo(now(0)) < 0) {
            return null;
        }
        return d;
    }

    /** A media share licence of the item for 30 days (the MSLicValidity that sign-in gives). */
    private static JSONObject newLicence(Member m, String itemId) throws Exception {
        JSONObject l = new JSONObject().put("AcquiredDate", now(0)).put("ExpiryDate", plusDays(now(0), 30))
                .put("ShareCount", "0").put("LastShareDate", "");
        m.lic.put(itemId, l);
        return l;
    }

    /** The member's media share licence of the item while it runs, else null. */
    private static JSONObject licensed(Member m, String itemId) throws Exception {
        JSONObject l = m.lic.get(itemId);
        return l != null && l.getString("ExpiryDate").compareTo(now(0)) > 0 ? l : null;
    }

    /** Whether the array holds the value (as an element, or under the key of an element). */
    private static boolean has(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(key == null ? a.getString(i) : a.getJSONObject(i).optString(key))) {
                return true;
            }
        }
        return false;
    }

    private boolean mayHave(Member m, JSONObject it) throws Exception {
        return ownedSince(m, it.getString("ItemId")) != null || Double.parseDouble(it.getString("Credits")) == 0;
    }

    private JSONObject byUuid(String uuid) throws Exception {
        JSONArray all = data.getJSONArray("Items");
        for (int i = 0; i < all.length(); i++) {
            if (uuid("ML", all.getJSONObject(i).getString("ItemId")).equals(uuid)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject find(String list, String key, String value) throws Exception {
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject country(String code) throws Exception {
        JSONObject c = find("Countries", "CCode", code);
        return c != null ? c : data.getJSONArray("Countries").getJSONObject(0);
    }

    private static JSONObject st(String status) throws Exception {
        return new JSONObject().put("Status", status);
    }

    private static String uuid(String kind, String id) {
        return UUID.nameUUIDFromBytes((kind + ":" + id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String ext(String kind) {
        return kind.equals("video") ? ".mp4" : kind.equals("audio") ? ".mp3" : ".pdf";
    }

    private static String credits(double c) {
        return c == Math.floor(c) ? String.valueOf((long) c) : String.valueOf(c);
    }

    /** The start of this server moved by whole days: the fixed dates of data that counts days. */
    private String at(int days) {
        return plusDays(started, days);
    }

    /** The date under key, or the start of this server the data's DaysAgo before. */
    private String date(JSONObject o, String key) throws Exception {
        return o.has("DaysAgo") ? at(-o.getInt("DaysAgo")) : o.getString(key);
    }

    /** Now in UTC, moved by whole days, as yyyy-MM-ddTHH:mm:ss. */
    static String now(int days) {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0).plusDays(days).format(ISO);
    }

    private static String plusDays(String iso, int days) {
        return LocalDateTime.parse(iso.substring(0, 19), ISO).plusDays(days).format(ISO);
    }

    private static String ym(int monthsAgo) {
        return YearMonth.now(ZoneOffset.UTC).minusMonths(monthsAgo).toString().replace("-", "");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
