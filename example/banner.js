({ greeting: "Welcome to the market" })
