package com.LanmeRio.Objects;

/*
 * one page of the book: its image url and the date it was submitted
 */
public class PageData {
	private String PageImageUrl;
	private String SubmitedDate;

	public String getPageImageUrl() {
		return PageImageUrl;
	}

	public void setPageImageUrl(String pageImageUrl) {
		PageImageUrl = pageImageUrl;
	}

	public String getSubmitedDate() {
		return SubmitedDate;
	}

	public void setSubmitedDate(String submitedDate) {
		SubmitedDate = submitedDate;
	}
}
