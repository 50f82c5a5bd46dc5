/*
 * Stand-in for Google Play Billing Library 3.x's BillingClient, which is not available here (nor
 * is the Play Store service the real one talks to).
 *
 * How it behaves:
 * - startConnection always answers OK. Calls made before that answer has been delivered get
 *   SERVICE_DISCONNECTED, as with the real client.
 * - Products come from the classpath resource catalogue.json beside this class;
 *   querySkuDetailsAsync returns the entries of the asked type whose ids were asked for (ids are
 *   matched ignoring case), in catalogue order.
 * - Every listener is called on the main thread (posted to the main Looper), as the real client
 *   does.
 * - The store answers "unpaid": launchBillingFlow returns OK, and the flow then ends with
 *   onPurchasesUpdated(USER_CANCELED, null); nothing is ever owned. Only a test can change that:
 *   after approveNextPurchaseForTest(), the next launchBillingFlow (by any client) ends with
 *   onPurchasesUpdated(OK, [a new PURCHASED, unacknowledged Purchase of that product with a fresh
 *   token]) and the hook resets.
 * - Purchases are kept in memory per application context (one per process on a device, one per
 *   test under Robolectric) and shared by every client of it: acknowledgePurchase marks one
 *   acknowledged, consumeAsync removes it, queryPurchases lists those not consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingClient {
    private static final AtomicBoolean approveNextPurchase = new AtomicBoolean();
    /** Purchases made and not consumed, per application context. */
    private static final Map<Context, List<Purchase>> owned = new WeakHashMap<>();
    private static List<SkuDetails> catalogue;

    private final Context appContext;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test hook: the next launchBillingFlow, by any client, succeeds with a new PURCHASED,
     * unacknowledged purchase instead of being cancelled. Resets once used.
     */
    public static void approveNextPurchaseForTest() {
        approveNextPurchase.set(true);
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                }
            });
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue()) {
            if (!details.type().equals(params.skuType())) {
                continue;
            }
            for (String sku : params.skus()) {
                if (details.getSku().equalsIgnoreCase(sku)) {
                    found.add(details);
                    break;
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails skuDetails = params.skuDetails();
        if (skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        if (approveNextPurchase.getAndSet(false)) {
            Purchase purchase = new Purchase(skuDetails.getSku(), "standin-token-" + UUID.randomUUID(),
                    Purchase.PurchaseState.PURCHASED, false);
            synchronized (owned) {
                ownedHere().add(purchase);
            }
            final List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (owned) {
                purchases.addAll(ownedHere());
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (owned) {
                List<Purchase> purchases = ownedHere();
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i).getPurchaseToken().equals(params.purchaseToken())) {
                        purchases.set(i, purchases.get(i).acknowledgedCopy());
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (owned) {
                List<Purchase> purchases = ownedHere();
                for (int i = purchases.size() - 1; i >= 0; i--) {
                    if (purchases.get(i).getPurchaseToken().equals(params.purchaseToken())) {
                        purchases.remove(i);
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.purchaseToken());
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The purchases of this client's application; callers hold the lock on owned. */
    private List<Purchase> ownedHere() {
        List<Purchase> purchases = owned.get(appContext);
        if (purchases == null) {
            purchases = new ArrayList<>();
            owned.put(appContext, purchases);
        }
        return purchases;
    }

    private static synchronized List<SkuDetails> catalogue() {
        if (catalogue == null) {
            catalogue = loadCatalogue();
        }
        return catalogue;
    }

    private static List<SkuDetails> loadCatalogue() {
        InputStream in = BillingClient.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IllegalStateException("com/android/billingclient/api/catalogue.json is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            CatalogueFile file = new Gson().fromJson(reader, CatalogueFile.class);
            List<SkuDetails> products = new ArrayList<>();
            for (CatalogueEntry entry : file.products) {
                products.add(new SkuDetails(entry.productId, entry.type, entry.title, entry.price));
            }
            return Collections.unmodifiableList(products);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the billing catalogue", e);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static final class CatalogueFile {
        List<CatalogueEntry> products;
    }

    private static final class CatalogueEntry {
        String productId;
        String type;
        String title;
        String price;
    }
}
