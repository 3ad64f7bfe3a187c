// The value of the script's last expression is the data model of page.ftl.
({
    title: "Market",
    fruits: ["apple", "pear", "plum"],
    price: 2,
    banner: { key: "banner.ftl" }
})
