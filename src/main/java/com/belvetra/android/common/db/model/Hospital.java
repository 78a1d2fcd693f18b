/*
 * Holds one hospital record mapped to the Hospital table: names, contact data, four text sections
 * with their summaries, and image and QR paths. Several getters build their result from Website
 * instead of returning a stored field. The four section image getters append a fixed path and file
 * name, and getRealImageUrl turns a relative ImageUrl into a full one. setHospitalId and
 * setIsFromLocal return this for chaining, while the other setters return void.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Hospital")
public class Hospital extends BaseHospital {
	/**
	 * Local primary key. HospitalId is a separate primitive int that reads 0 until it is set.
	 */
	@Id(column = "Id")
	public int Id;

	public int HospitalId;

	public String Name;
	public String ShortName;
	public String Phone;
	public String Address;
	public String Website;
	public String Description;
	public String ContactUs;
	public String Location;
	public String PositionGuide;
	
	public String Description_Summary;
	public String ContactUs_Summary;
	public String Location_Summary;
	public String PositionGuide_Summary;
	
	public String Description_ImageUrl;
	public String ContactUs_ImageUrl;
	public String Location_ImageUrl;
	public String PositionGuide_ImageUrl;
	
	public String ImageUrl;
	public String Summary;
	public String QR;
	public Boolean isFromLocal;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	@Override
	public int getHospitalId() {
		return this.HospitalId;
	}

	/**
	 * Overrides the BaseHospital setter with a Hospital return type so the call can be chained.
	 */
	@Override
	public Hospital setHospitalId(int hospitalId) {
		this.HospitalId = hospitalId;
		return this;
	}

	public String getName() {
		return this.Name;
	}

	public void setName(String hospitalName) {
		this.Name = hospitalName;
	}

	public String getSummary() {
		return this.Summary;
	}

	public void setSummary(String summary) {
		this.Summary = summary;
	}

	public String getImageUrl() {
		return this.ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}
	
	public Boolean getIsFromLocal() {
		return isFromLocal;
	}

	public Hospital setIsFromLocal(Boolean isFromLocal) {
		this.isFromLocal = isFromLocal;
		return this;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getContactUs() {
		return ContactUs;
	}

	public void setContactUs(String contactUs) {
		ContactUs = contactUs;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getPositionGuide() {
		return PositionGuide;
	}

	public void setPositionGuide(String positionGuide) {
		PositionGuide = positionGuide;
	}

	public String getQR() {
		return QR;
	}

	public void setQR(String qR) {
		QR = qR;
	}

	public String getDescription_Summary() {
		return Description_Summary;
	}

	public void setDescription_Summary(String description_Summary) {
		Description_Summary = description_Summary;
	}

	public String getContactUs_Summary() {
		return ContactUs_Summary;
	}

	public void setContactUs_Summary(String contactUs_Summary) {
		ContactUs_Summary = contactUs_Summary;
	}

	public String getLocation_Summary() {
		return Location_Summary;
	}

	public void setLocation_Summary(String location_Summary) {
		Location_Summary = location_Summary;
	}

	public String getPositionGuide_Summary() {
		return PositionGuide_Summary;
	}

	public void setPositionGuide_Summary(String positionGuide_Summary) {
		PositionGuide_Summary = positionGuide_Summary;
	}
	
	/**
	 * Computed on each call by appending a fixed directory and Hospital_Description.png to
	 * Website. The next three image getters follow the same pattern, each with its own file name.
	 */
	public String getDescription_ImageUrl() {
		return this.Website + "/Content/Areas/Common/images/mobile/"+"Hospital_Description.png";
	}

	public String getContactUs_ImageUrl() {
		return this.Website + "/Content/Areas/Common/images/mobile/"+"Hospital_ContactUs.png";
	}

	public String getLocation_ImageUrl() {
		return this.Website + "/Content/Areas/Common/images/mobile/"+"Hospital_Location.png";
	}

	public String getPositionGuide_ImageUrl() {
		return this.Website + "/Content/Areas/Common/images/mobile/"+"Hospital_PositionGuide.png";
	}

	/**
	 * Resolves ImageUrl for display. A null value becomes the empty string, and a value starting
	 * with http (which also covers https) is returned unchanged. Anything else is treated as
	 * relative and prefixed with Website. For example, an ImageUrl of /upload/a.png gives Website
	 * followed by /upload/a.png, with no slash added or removed between them.
	 */
	public String getRealImageUrl() {
		String imageUrl = this.ImageUrl;
		if(imageUrl != null){
			if (!imageUrl.startsWith("http")) {
				imageUrl = this.Website + imageUrl;
			}
		}
		else{
			imageUrl = "";
		}
		return imageUrl;
	}

}
