/*
 * Holds one order line as a mutable bean: the ids that tie it to an order, a product, a store and
 * a user bid, plus a quantity, a float qPrice, two timestamps kept as strings and a nested product
 * record. Each field is reached only through a plain getter and setter pair, with no validation,
 * conversion or derived value, so whatever is written is read back unchanged. Fields that are
 * never set keep Java defaults: 0 for numbers and null for app, memo, the timestamps and product.
 * The product type is a non-static inner class, so each product is bound to an enclosing line
 * instance.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

/**
 * Extends AbstractBaseAdapter.AdapterBean so a line can be passed wherever that base type is
 * expected. OrderListItemEntity declares a member class with this same simple name, and code
 * inside that class resolves the name to its own member, not to this class.
 */
public class OrderDetailListEntity extends AbstractBaseAdapter.AdapterBean {

    /**
     * Typed as Object, so any value can be stored here; a reader has to check its runtime type and
     * cast it before use.
     */
    private Object app;
    /**
     * Kept as raw text and never parsed here; the same-named nested line class in
     * OrderListItemEntity types this field as Object instead.
     */
    private String createDT;
    private int guid;
    private int id;
    private Object memo;
    private int orderID;
    /**
     * Stays null until setProduct is called, so callers that read product fields through a line
     * must guard against null.
     */
    private ProductEntity product;
    private int productID;
    /**
     * Stored as a float; the order totals in OrderListItemEntity use double.
     */
    private float qPrice;
    private int quantity;
    private int source;
    private int storeID;
    private String updateDT;
    private int userBidID;

    public Object getApp() {
        return this.app;
    }

    public String getCreateDT() {
        return this.createDT;
    }

    public int getGuid() {
        return this.guid;
    }

    public int getId() {
        return this.id;
    }

    public Object getMemo() {
        return this.memo;
    }

    public int getOrderID() {
        return this.orderID;
    }

    /**
     * Returns the stored reference itself, so a change made through the returned product is also
     * seen through this line.
     */
    public ProductEntity getProduct() {
        return this.product;
    }

    public int getProductID() {
        return this.productID;
    }

    public float getQPrice() {
        return this.qPrice;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public int getSource() {
        return this.source;
    }

    public int getStoreID() {
        return this.storeID;
    }

    public String getUpdateDT() {
        return this.updateDT;
    }

    public int getUserBidID() {
        return this.userBidID;
    }

    public void setApp(Object app) {
        this.app = app;
    }

    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    /**
     * Stores the reference as given without copying it, and passing null clears the product.
     */
    public void setProduct(ProductEntity paramProduct) {
        this.product = paramProduct;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setQPrice(float qPrice) {
        this.qPrice = qPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public void setUpdateDT(String updateDT) {
        this.updateDT = updateDT;
    }

    public void setUserBidID(int userBidID) {
        this.userBidID = userBidID;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to an enclosing
     * OrderDetailListEntity. Outside this class it can only be created through a line, for example
     * line.new ProductEntity().
     */
    public class ProductEntity {

        private int activities;
        private int archivedStatus;
        private int areaID;
        private int brandID;
        private int categoryType;
        /**
         * originalPrice and price are independent; nothing here derives one from the other or
         * keeps them consistent.
         */
        private float originalPrice;
        /**
         * picture and productPic are two separate free-form strings, and neither is filled from
         * the other. The product class nested in OrderListItemEntity has no picture field.
         */
        private String picture;
        private float price;
        private int productID;
        private String productPic;
        private String productTitle;
        private int refuseFlag;
        private int reviewStatus;
        private int status;
        /**
         * Stock is a float, so fractional amounts can be held, unlike the int quantity on the
         * enclosing line.
         */
        private float stock;
        private int storeAreaID;
        private int storeID;
        private int supplyType;
        private int userID;
        private int viewCount;

        public int getActivities() {
            return this.activities;
        }

        public int getArchivedStatus() {
            return this.archivedStatus;
        }

        public int getAreaID() {
            return this.areaID;
        }

        public int getBrandID() {
            return this.brandID;
        }

        public int getCategoryType() {
            return this.categoryType;
        }

        public float getOriginalPrice() {
            return this.originalPrice;
        }

        public String getPicture() {
            return this.picture;
        }

        public float getPrice() {
            return this.price;
        }

        public int getProductID() {
            return this.productID;
        }

        public String getProductPic() {
            return this.productPic;
        }

        public String getProductTitle() {
            return this.productTitle;
        }

        public int getRefuseFlag() {
            return this.refuseFlag;
        }

        public int getReviewStatus() {
            return this.reviewStatus;
        }

        public int getStatus() {
            return this.status;
        }

        /**
         * Returns exactly what setStock stored, with no rounding.
         */
        public float getStock() {
            return this.stock;
        }

        public int getStoreAreaID() {
            return this.storeAreaID;
        }

        public int getStoreID() {
            return this.storeID;
        }

        public int getSupplyType() {
            return this.supplyType;
        }

        public int getUserID() {
            return this.userID;
        }

        public int getViewCount() {
            return this.viewCount;
        }

        public void setActivities(int paramActivities) {
            this.activities = paramActivities;
        }

        public void setArchivedStatus(int paramArchivedStatus) {
            this.archivedStatus = paramArchivedStatus;
        }

        public void setAreaID(int paramAreaID) {
            this.areaID = paramAreaID;
        }

        public void setBrandID(int paramBrandID) {
            this.brandID = paramBrandID;
        }

        public void setCategoryType(int paramCategoryType) {
            this.categoryType = paramCategoryType;
        }

        public void setOriginalPrice(float originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProductID(int paramProductID) {
            this.productID = paramProductID;
        }

        public void setProductPic(String paramProductPic) {
            this.productPic = paramProductPic;
        }

        public void setProductTitle(String paramProductTitle) {
            this.productTitle = paramProductTitle;
        }

        public void setRefuseFlag(int paramRefuseFlag) {
            this.refuseFlag = paramRefuseFlag;
        }

        public void setReviewStatus(int paramReviewStatus) {
            this.reviewStatus = paramReviewStatus;
        }

        public void setStatus(int paramStatus) {
            this.status = paramStatus;
        }

        /**
         * Accepts any float, including negative values and NaN, because no range check is made.
         */
        public void setStock(float paramStock) {
            this.stock = paramStock;
        }

        public void setStoreAreaID(int paramStoreAreaID) {
            this.storeAreaID = paramStoreAreaID;
        }

        public void setStoreID(int paramStoreID) {
            this.storeID = paramStoreID;
        }

        public void setSupplyType(int paramSupplyType) {
            this.supplyType = paramSupplyType;
        }

        public void setUserID(int paramUserID) {
            this.userID = paramUserID;
        }

        public void setViewCount(int paramViewCount) {
            this.viewCount = paramViewCount;
        }
    }
}
