/* A package offered in the payment view. */
package com.selrifen.v5.model;

/**
 * Plain mutable bean with every field null until it is set. Price is a string, so it is shown as
 * given rather than computed.
 */
public class PackagesModel {
    private String packageId;
    private String name;
    private String price;
    private String image;

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
