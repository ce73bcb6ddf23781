package main.com.bellatro.order_lib.cart;

import java.util.ArrayList;

import com.bellatro.client.android.db.DatabaseHelper;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;

/**
 * 购物车，本地持久化方式
 */
public class ShoppingCartStore {
    /**
     * All cart rows, for every user, live in this one database file. Each user gets a separate
     * table.
     */
    private static final String CART_FILE = "shopping_cart_infos.db";
    /**
     * Stays null until switchUser sees a new id. Every query and write below uses it.
     */
    private static String tableName = null;

    /**
     * Starts at 0, so a first switchUser(0) changes nothing and leaves tableName null.
     */
    private static long userId = 0L;

    public static ArrayList<ShoppingCartProductBean> loadAll() {
        ArrayList<ShoppingCartProductBean> storeQueryList = DatabaseHelper.queryBuiltList(CART_FILE, tableName,
                ShoppingCartProductBean.class, null, null, null, "storeId", null, null);
        return storeQueryList;
    }

    /**
     * Runs one query per entry passed in and keeps the input order. Two entries with the same
     * storeId give two identical groups.
     */
    public static ArrayList<ArrayList<ShoppingCartProductBean>> groupByStore(ArrayList<ShoppingCartProductBean> stores) {
        ArrayList<ArrayList<ShoppingCartProductBean>> groupList = new ArrayList<ArrayList<ShoppingCartProductBean>>();
        for (ShoppingCartProductBean store : stores) {
            ArrayList<ShoppingCartProductBean> productQueryList = DatabaseHelper.queryBuiltList(CART_FILE, tableName,
                    ShoppingCartProductBean.class, null, "storeId = ?", new String[]{String.valueOf(store.storeId)},
                    null, null, null);
            groupList.add(productQueryList);
        }
        return groupList;
    }

    public static void switchUser(long userId) {
        if (ShoppingCartStore.userId != userId) {
            ShoppingCartStore.userId = userId;
            // Example: userId 42 gives the table "shopping_cart_infos_u42".
            tableName = "shopping_cart_infos_u" + ShoppingCartStore.userId;
            // Runs only when the id changes, so repeated calls for the same user do not touch the
            // table.
            DatabaseHelper.rebuildTable(CART_FILE, ShoppingCartProductBean.class, -1L, tableName);
        }
    }

    /**
     * 添加商品
     */
    public static void addProduct(ShoppingCartProductBean product) {
        // A null product is ignored without error.
        if (product != null) {
            ShoppingCartProductBean queryFirst = (ShoppingCartProductBean) DatabaseHelper.queryBuiltRecord(
                    CART_FILE,
                    tableName,
                    ShoppingCartProductBean.class,
                    null,
                    "productId = ?",
                    new String[]{String.valueOf(product.productId)},
                    null, null, null);
            if (queryFirst == null) {
                DatabaseHelper.insertRow(CART_FILE, tableName, product.toContentValues());
            } else {
                // Quantities add up. If 3 are stored and 2 are added, 5 are written back. The
                // caller's bean is changed to hold the total.
                int orderQuantity = product.orderQuantity;
                product.orderQuantity = queryFirst.orderQuantity + orderQuantity;
                DatabaseHelper.updateTable(
                        CART_FILE,
                        tableName,
                        product.toContentValues(),
                        "productId = ?",
                        new String[]{String.valueOf(product.productId)});
            }
        }
    }

    /**
     * 统计商品数量
     */
    public static int count() {
        return DatabaseHelper.countRows(CART_FILE, tableName, null, null);
    }

    /**
     * 更新商品
     */
    public static void updateProduct(ShoppingCartProductBean product) {
        // Overwrites the row whose productId matches. If none matches, nothing is inserted.
        DatabaseHelper.updateTable(
                CART_FILE,
                tableName,
                product.toContentValues(),
                "productId = ?",
                new String[]{String.valueOf(product.productId)});
    }

    /**
     * 移除商品
     */
    public static void removeProduct(long productId) {
        DatabaseHelper.deleteRows(CART_FILE,
                tableName,
                "productId = ?",
                new String[]{String.valueOf(productId)});
    }
}
